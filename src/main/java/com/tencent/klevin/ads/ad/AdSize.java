package com.tencent.klevin.ads.ad;

/**
 * The size an ad is shown at, in dp; a side of 0 or less means "fill the parent".
 */
public class AdSize {

    private final float width;
    private final float height;

    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + " x " + height;
    }
}
