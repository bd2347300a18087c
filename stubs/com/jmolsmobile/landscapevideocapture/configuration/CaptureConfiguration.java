package com.jmolsmobile.landscapevideocapture.configuration;

import java.io.Serializable;

/*
 * Stand-in for LandscapeVideoCamera's CaptureConfiguration: what a capture is asked for
 * (resolution, quality, longest duration in seconds, largest file in MB), passed in an Intent.
 * Written for this project; not the library's code.
 */
public class CaptureConfiguration implements Serializable {

	private final PredefinedCaptureConfigurations.CaptureResolution mResolution;
	private final PredefinedCaptureConfigurations.CaptureQuality mQuality;
	private final int mMaxDurationSecs;
	private final int mMaxFileSizeMb;

	public CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution resolution,
			PredefinedCaptureConfigurations.CaptureQuality quality, int maxDurationSecs, int maxFileSizeMb) {
		mResolution = resolution;
		mQuality = quality;
		mMaxDurationSecs = maxDurationSecs;
		mMaxFileSizeMb = maxFileSizeMb;
	}
}
