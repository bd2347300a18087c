package com.veldaro.sports.adapters;

/**
 * The grid adapter of the sub-recommend columns on old devices. ZbbMatchLowVersionFragment (which
 * the search tabs open below API 16) declares a field of this type and never sets or calls it, so
 * the class holds no members.
 */
public class SubRecommV11GridAdapter {
}
