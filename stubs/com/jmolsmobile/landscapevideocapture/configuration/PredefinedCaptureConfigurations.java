package com.jmolsmobile.landscapevideocapture.configuration;

/*
 * Stand-in for LandscapeVideoCamera's PredefinedCaptureConfigurations: the resolution and quality
 * a capture is asked for. Written for this project; not the library's code.
 */
public class PredefinedCaptureConfigurations {

	public enum CaptureResolution {
		RES_720P
	}

	public enum CaptureQuality {
		MEDIUM
	}
}
