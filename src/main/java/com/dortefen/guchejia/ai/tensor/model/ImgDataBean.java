package com.dortefen.guchejia.ai.tensor.model;

import android.graphics.Bitmap;

import com.dortefen.guchejia.ai.tensor.tf.Classifier;

import java.util.List;

/**
 * One recognition run: the picture as picked, the copy scaled for the model, and what the model found.
 */
public class ImgDataBean {
    private final Bitmap originBitmap;
    private final Bitmap recoginBitmap;
    private final List<Classifier.Recognition> recognitions;

    public ImgDataBean(Bitmap originBitmap, Bitmap recoginBitmap, List<Classifier.Recognition> recognitions) {
        this.originBitmap = originBitmap;
        this.recoginBitmap = recoginBitmap;
        this.recognitions = recognitions;
    }

    public Bitmap getOriginBitmap() { return originBitmap; }

    public Bitmap getRecoginBitmap() { return recoginBitmap; }

    public List<Classifier.Recognition> getRecognitions() { return recognitions; }
}
