package com.seldenix.doraemon.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class UiCalculateUtil {

    /**
     * @return the layout width: the given share of the screen width, landscapeRatio in landscape,
     * portraitRatio in portrait
     */
    public static int calculateTheLayoutWidth(Activity activity, float landscapeRatio, float portraitRatio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return (int) (metrics.widthPixels * (landscape ? landscapeRatio : portraitRatio));
    }
}
