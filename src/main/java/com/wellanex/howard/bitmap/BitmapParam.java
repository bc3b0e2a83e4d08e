/*
 * Fixed pair of target width and height in pixels, set in the constructor and only read through
 * getters.
 */
package com.wellanex.howard.bitmap;

/**
 * 图片压缩参数：目标宽高(px)
 */
public class BitmapParam {

    private int desWidth;
    private int desHeight;

    public BitmapParam(int desWidth, int desHeight) {
        this.desWidth = desWidth;
        this.desHeight = desHeight;
    }

    public int getDesWidth() {
        return desWidth;
    }

    public int getDesHeight() {
        return desHeight;
    }
}
