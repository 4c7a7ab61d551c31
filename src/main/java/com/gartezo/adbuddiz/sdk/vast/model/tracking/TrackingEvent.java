package com.gartezo.adbuddiz.sdk.vast.model.tracking;

/**
 * A point of a video that can be tracked, as VastOffsetCalculator scores it.
 */
public class TrackingEvent {
	private final String name;
	private final double startOffset;
	private final double duration;
	/**
	 * Boxed so that a point with no distance holds null rather than a number.
	 */
	private final Double distance;

	public TrackingEvent(String name, double startOffset, double duration, Double distance) {
		this.name = name;
		this.startOffset = startOffset;
		this.duration = duration;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public double getStartOffset() {
		return startOffset;
	}

	public double getDuration() {
		return duration;
	}

	/**
	 * @return the distance, or null when the point has none
	 */
	public Double getDistance() {
		return distance;
	}
}
