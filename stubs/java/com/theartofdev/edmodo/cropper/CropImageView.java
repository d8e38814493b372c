// Stand-in for Android-Image-Cropper's CropImageView (not served by the registry): only its
// Guidelines option, which the crop activity takes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        /**
         * The library also has OFF and ON_TOUCH.
         */
        ON
    }
}
