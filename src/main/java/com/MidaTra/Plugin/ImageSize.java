package com.MidaTra.Plugin;

/**
 * A width and height in pixels, changed in place while ImagePicker fits a picked image into its bounds.
 */
class ImageSize {
    int width;
    int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
