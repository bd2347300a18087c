/*
 * Single callback that passes an implementer the NewTarget to play.
 */
package com.veldaro.sports.interfaces;

import com.veldaro.sports.models.NewTarget;

public interface OnNewTargetPlayListener {
    public void onVideoPlay(NewTarget newTarget);
}
