/*
 * Loads an image URL into an ImageView with Glide. GlideEnum picks the placeholder and error
 * drawable and, for some kinds, the scaling and a circular crop. Both loadImage overloads return
 * without loading when the Context is null, or when on API 17 and above it is an already destroyed
 * Activity, because Glide refuses loads for a destroyed Activity. The first overload branches on
 * the enum. The second always loads a bitmap, shows it, then hands it to an optional
 * ImageLoadListener.
 */
package com.dortefen.guchejia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dortefen.guchejia.R;

public class GlideUtils {

    /**
     * Each constant supplies its own default resource. BigImage and SmallImage share one drawable,
     * as do TopBigImage and AppraiseAnimator.
     */
    public enum GlideEnum {
        TopBigImage {
            @Override
            public int getDefResID() {
                return R.mipmap.def_top_big_car;
            }
        },
        DetailTopImage {
            @Override
            public int getDefResID() {
                return R.mipmap.detail_top_big_car;
            }
        },
        BigImage {
            @Override
            public int getDefResID() {
                return R.mipmap.def_car_img;
            }
        },
        SmallImage {
            @Override
            public int getDefResID() {
                return R.mipmap.def_car_img;
            }
        },
        HeadImage {
            @Override
            public int getDefResID() {
                return R.mipmap.icon_head;
            }
        },
        CarLogo{
            @Override
            public int getDefResID() {
                return R.mipmap.car_brand_default;
            }
        },
        LaunchImg {
            @Override
            public int getDefResID() {
                return R.mipmap.launch_bg;
            }
        },
        AppraiseAnimator {
            @Override
            public int getDefResID() {
                return R.mipmap.def_top_big_car;
            }
        },
        Appraiser {
            @Override
            public int getDefResID() {
                return R.drawable.appraiser_gold_icon;
            }
        };


        /**
         * Every constant must override this. loadImage uses it as the placeholder in every branch,
         * and as the error drawable for TopBigImage and the default branch.
         */
        public abstract int getDefResID();

    }

    public static void loadImage (final Context mContext, final String url, final
    ImageView imageView, GlideEnum glideEnum) {
        if (mContext == null) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 17
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                return;
            }
        }
        // A null glideEnum throws NullPointerException at this switch.
        switch (glideEnum) {
            case TopBigImage:
                // Fit-center scaling, with the default drawable as both placeholder and error
                // image.
                Glide.with(mContext).load(url).fitCenter().placeholder(glideEnum.getDefResID()).error(glideEnum.getDefResID()).into(imageView);
                break;
            case Appraiser:
                // The error image here is appraiser_icon rather than the enum's default, and the
                // bitmap is center-cropped.
                Glide.with(mContext).asBitmap().load(url).error(R.mipmap.appraiser_icon).centerCrop().placeholder
                        (glideEnum.getDefResID()).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the default bitmap display. The loaded
                        // bitmap is wrapped in a circular RoundedBitmapDrawable, whose corner
                        // radius is half the shorter side.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext
                                        .getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
                break;
            case HeadImage:
                // Same circular display as Appraiser, but no error drawable is set.
                Glide.with(mContext).asBitmap().load(url).centerCrop().placeholder(glideEnum
                        .getDefResID()).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext
                                        .getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
                break;
            default:
                // All other kinds get no scale transform and use the default drawable for both
                // placeholder and error.
                Glide.with(mContext).load(url).placeholder(glideEnum.getDefResID()).error
                        (glideEnum.getDefResID()).into(imageView);
                break;
        }
    }

    /**
     * Receives the decoded bitmap after it has been set on the ImageView.
     */
    public interface ImageLoadListener{
        void imageSuccess(Bitmap bitmap);
    }

    //加载有监听的
    public static void loadImage (final Context mContext, final String url, final ImageView imageView, GlideEnum glideEnum,final ImageLoadListener imageLoadListener) {
        if (mContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 17
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                return;
            }
        }
        // Always loads a bitmap with fit-center. Only a placeholder is set, and glideEnum must not
        // be null.
        Glide.with(mContext).asBitmap().load(url).fitCenter().
                placeholder(glideEnum.getDefResID()).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The bitmap is shown first, then the listener, if present, receives the same
                // instance.
                imageView.setImageBitmap(resource);
                if (imageLoadListener != null){
                    imageLoadListener.imageSuccess(resource);
                }
            }
        });
    }
}
