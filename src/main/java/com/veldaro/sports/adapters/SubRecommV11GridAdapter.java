package com.veldaro.sports.adapters;

/**
 * The old match page (ZbbMatchLowVersionFragment) declares a field of this type for its column
 * grid but never creates or calls one, so the type is all it needs.
 */
public class SubRecommV11GridAdapter {
}
