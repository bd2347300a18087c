/*
 * Play callback with three overloads for RecommendColumn, RecommendSubset or Target; Java chooses
 * the overload from the argument's static type.
 */
package com.veldaro.sports.interfaces;

import com.veldaro.sports.models.RecommendColumn;
import com.veldaro.sports.models.RecommendSubset;
import com.veldaro.sports.models.Target;

public interface OnVideoPlayListener {
	public void onVideoPlay(RecommendColumn vc);
	public void onVideoPlay(RecommendSubset vs);
	public void onVideoPlay(Target target);
}
