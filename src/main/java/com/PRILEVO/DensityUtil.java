/*
 * Converts dip to pixels at the screen density, rounding: 3 dip at 1.5 gives 5.
 */
package com.PRILEVO;

import android.content.Context;

public class DensityUtil {

    // dip转像素
    public static int DipToPixels(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
