package jp.quatenex.toybox.drawablefactory.util;

/**
 * Width and height of an image, in pixels, as it will be decoded.
 */
public final class ImageSize {
    /**
     * Fixed once made; the constructor does not check for zero or negative sizes.
     */
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
