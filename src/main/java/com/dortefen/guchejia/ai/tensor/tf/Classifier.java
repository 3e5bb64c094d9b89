package com.dortefen.guchejia.ai.tensor.tf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An object detector: what it finds in a picture, best first.
 */
public interface Classifier {

    List<Recognition> recognizeImage(Bitmap bitmap);

    /** One thing found: its label, how sure the detector is (0..1) and where it is in the picture. */
    class Recognition {
        private final String id;
        private final String title;
        private final Float confidence;
        private final RectF location;

        public Recognition(String id, String title, Float confidence, RectF location) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getId() { return id; }

        public String getTitle() { return title; }

        public Float getConfidence() { return confidence; }

        public RectF getLocation() { return new RectF(location); }

        @Override
        public String toString() {
            return "[" + id + "] " + title + " " + String.format("(%.1f%%) ", confidence * 100f) + location;
        }
    }
}
