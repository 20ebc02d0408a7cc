/*
 * Converts dp to pixels by system density, rounding: 10dp at 2.75 gives 28.
 */
package com.doraemon.util;

import android.content.res.Resources;

public class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
