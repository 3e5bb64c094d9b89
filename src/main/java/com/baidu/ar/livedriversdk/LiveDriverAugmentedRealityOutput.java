/*
 * Java-side copy of an augmented reality result. setFromOutput takes the success flag and the
 * augmented image from a native output, and optionally copies the image into a reusable Android
 * Bitmap.
 */
package com.baidu.ar.livedriversdk;

import android.graphics.Bitmap;

public class LiveDriverAugmentedRealityOutput extends LiveDriverOutput {
    public static final String Name = LiveDriverSDKJavaConstants.LDSDK_AUGMENTED_REALITY_OUTPUT_NAME;
    /**
     * is augmented?
     */
    public boolean augmentationSucceeded;

    /**
     * augmented image in bitmap
     */
    public Bitmap augmentedImage;
    public IImage innerAugmentedImage;

    @Override
    void setFromOutput(IOutput newOutput, boolean skipImageOutput) {
        IAugmentedRealityOutput outputAR = (IAugmentedRealityOutput) newOutput;
        this.augmentationSucceeded = outputAR.AugmentationSucceeded();
        //assign augmented image ref to this.augmentedImage
        setAugmentedImage(outputAR.GetAugmentedImage(), skipImageOutput);
    }

    private void setAugmentedImage(IImage iImage, boolean skipImageOutput) {
        // A zero-length image clears both fields, so callers see no image for this output.
        if (iImage.GetLength() == 0) {
            innerAugmentedImage = null;
            augmentedImage = null;
            return;
        }

        this.innerAugmentedImage = iImage;

        // When skipping, the native image stays unconverted and augmentedImage keeps its previous
        // bitmap.
        if (skipImageOutput) {
            return;
        }

        // Converting in place to BGRX8888 gives four bytes per pixel, the same size as the
        // ARGB_8888 bitmap.
        if (innerAugmentedImage.GetFormat() != IImage.Format.BGRX8888) {
            innerAugmentedImage.ConvertColor(IImage.Format.BGRX8888);
        }

        // The bitmap is reused while sizes match: 1280x720 frames share one bitmap, and a switch
        // to 720x1280 allocates a new one.
        if (augmentedImage == null
            || augmentedImage.getWidth() != iImage.GetWidth()
            || augmentedImage.getHeight() != iImage.GetHeight()) {
            augmentedImage = Bitmap.createBitmap(iImage.GetWidth(), iImage.GetHeight(),
                Bitmap.Config.ARGB_8888);
        }

        LiveDriverImageUtils.image2Bitmap(iImage, augmentedImage);
    }
}
