/*
 * Holds the look GlideLoader gives an image, fixed once the Builder builds it. A resource id of 0
 * means none is set, and GlideLoader then leaves that part to Glide.
 */
package car.wuba.saas.image;

/**
 * How GlideLoader shows an image: the drawables for loading and for failure, and the scaling.
 */
public class GlideDisplayer {

    public enum ScaleType {
        /**
         * DEFAULT asks for no scaling option, so Glide's own choice for the ImageView stands.
         */
        DEFAULT, CENTER_CROP, FIT_CENTER
    }

    private final int errorRes;
    private final int placeHolder;
    private final ScaleType scaleType;

    private GlideDisplayer(Builder builder) {
        this.errorRes = builder.errorRes;
        this.placeHolder = builder.placeHolder;
        this.scaleType = builder.scaleType;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public static class Builder {
        private int errorRes;
        private int placeHolder;
        /**
         * Fields left unset stay 0, and the scale type stays DEFAULT.
         */
        private ScaleType scaleType = ScaleType.DEFAULT;

        public Builder setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setPlaceHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public GlideDisplayer build() {
            return new GlideDisplayer(this);
        }
    }
}
