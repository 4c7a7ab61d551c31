/*
 * The actions that an EventDispatcher report can name.
 */
package com.gartezo.adbuddiz.sdk.model;

public enum AdAction {
	SHOW_AD
}
