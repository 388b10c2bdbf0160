// Stand-in for the unserved com.theartofdev.edmodo.cropper (CropImageView): only its Guidelines
// enum, which the app passes to CropImage's builder.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** When the crop guidelines are drawn. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
