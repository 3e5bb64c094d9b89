/*
 * Shows a location message as a square bubble thumbnail with the address text and opens a map
 * screen on tap. The thumbnail stacks three layers in order: the bubble-shaped drawable is drawn
 * first, and the address-bar strip and a centre-cropped location picture are drawn behind it with
 * DST_OVER. Each side's finished bitmap is kept in a static field shared by all instances, so
 * later bubbles reuse it until clearCachedBitmaps runs. setMessage fills the address, so it relies
 * on createContentView having run.
 */
package com.android.gmacs.chat.view.bubble;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.GmacsMapActivity;
import com.android.gmacs.chat.view.MessageMenus;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.utils.GmacsUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 位置消息
 */
public class LocationMessageView extends BaseMessageView {

    private TextView addressView;
    /**
     * These caches are shared by all instances, one per side, and are only reused while not
     * recycled.
     */
    private static Bitmap leftBitmap;
    private static Bitmap rightBitmap;

    /**
     * Drops both cached bitmaps so the next createContentView rebuilds them.
     */
    public static void clearCachedBitmaps() {
        leftBitmap = null;
        rightBitmap = null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_map, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_map, parent, false);
        }

        // The thumbnail side length; the bitmap and every layer are sized to this square.
        int size = mContentView.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_pic_msg_width);

        RelativeLayout relativeLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_location);
        addressView = (TextView) mContentView.findViewById(R.id.tv_location);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                Intent intent = new Intent(addressView.getContext(), GmacsMapActivity.class);
                // Casts at tap time, so the intent carries whatever message was set most recently.
                intent.putExtra("longitude", ((IMLocationMsg) message).mLongitude);
                intent.putExtra("latitude", ((IMLocationMsg) message).mLatitude);
                intent.putExtra("address", ((IMLocationMsg) message).mAddress);
                addressView.getContext().startActivity(intent);
            }
        });

        Drawable drawable;
        if (isSentBySelf) {
            // A live cached bitmap is reused and the method returns early, skipping the decode and
            // drawing.
            if (rightBitmap != null && !rightBitmap.isRecycled()) {
                ((ImageView) mContentView.findViewById(R.id.iv_location)).setImageBitmap(rightBitmap);
                return mContentView;
            }
            drawable = mContentView.getResources().getDrawable(R.drawable.gmacs_bg_talk_view_layer_right);
        } else {
            if (leftBitmap != null && !leftBitmap.isRecycled()) {
                ((ImageView) mContentView.findViewById(R.id.iv_location)).setImageBitmap(leftBitmap);
                return mContentView;
            }
            drawable = mContentView.getResources().getDrawable(R.drawable.gmacs_bg_talk_view_layer_left);
        }

        // The layer-drawing steps from here run only when no usable cache exists for this side.
        Bitmap location = BitmapFactory.decodeResource(mContentView.getResources(), R.drawable.gmacs_bg_location);

        // 创建基本 bitmap
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        // 气泡形状 桌布
        drawable.setBounds(0, 0, size, size);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        // 底部地址栏背景，绘制在气泡之下
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // DST_OVER draws new pixels behind existing ones, so the strip only shows where the bubble
        // drawable left transparency.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContentView.getResources().getColor(R.color.location_msg_background));
        // The strip covers the bottom 54 dp of the square.
        canvas.drawRect(0, size - GmacsUtils.dipToPixel(54.0F), size, size, paint);

        // 位置图片，居中裁剪缩放后绘制在底层
        int w1 = size * location.getWidth();
        int w2 = size * location.getHeight();

        float scale;
        float dx = 0;
        float dy = 0;
        if (w1 > w2) {
            scale = size * 1f / location.getHeight();
            dx = (size - scale * location.getWidth()) * 0.5f;
        } else {
            scale = size * 1f / location.getWidth();
            dy = (size - scale * location.getHeight()) * 0.5f;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        // reset also clears the transfer mode, so DST_OVER is set again to keep the picture behind
        // both earlier layers.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(location, matrix, paint);

        // Stores the new bitmap for this side so later bubbles take the early-return path.
        if (isSentBySelf) {
            rightBitmap = bitmap;
        } else {
            leftBitmap = bitmap;
        }
        ((ImageView) mContentView.findViewById(R.id.iv_location)).setImageBitmap(bitmap);
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        addressView.setText(((IMLocationMsg) message).mAddress);
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }
}
