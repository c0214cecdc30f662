package com.aldevik.smartschool.bbx.net.simonvt.menudrawer;

import android.view.animation.Interpolator;

/**
 * Maps progress along half a sine wave, so motion is slow at both ends. For example, 0 gives 0,
 * 0.5 gives 0.5 and 1 gives 1.
 */
class SinusoidalInterpolator implements Interpolator {

  @Override
  public float getInterpolation(float t) {
    return (float) (Math.sin(Math.PI * t - Math.PI / 2) * 0.5f + 0.5f);
  }

}
