/*
 * The action and placement carried by an EventDispatcher report.
 */
package com.gartezo.adbuddiz.sdk.model;

public final class AdEvent {
	public final AdAction action;
	public final String placement;

	public AdEvent(AdAction action, String placement) {
		this.action = action;
		this.placement = placement;
	}
}
