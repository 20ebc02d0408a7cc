/*
 * Draws a bitmap, stretched to the asked size, into a new ARGB_8888 bitmap whose bottom corners
 * alone are rounded.
 */
package com.seldenix.doraemon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageUtil {

    /**
     * Draws the bitmap, scaled to width x height, with the bottom corners rounded by radius.
     */
    public static Bitmap roundBottomBitmapByShader(Bitmap bitmap, int width, int height, int radius) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader matrix stretches the source to fill the target, e.g. a 100x50 bitmap into
        // 200x200 scales by 2 across and 4 down.
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(target);
        // The round rect rounds all four corners; the rect below repaints the top radius rows
        // square, capped at the full height when radius is larger.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square top corners
        canvas.drawRect(0, 0, width, Math.min(radius, height), paint);
        return target;
    }
}
