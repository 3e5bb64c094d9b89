/*
 * A Dialog of three stacked buttons. It hands Camera or Album to the listener, and closes itself
 * only for Cancel.
 */
package com.dortefen.loginsdk.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 选择头像来源：拍照或从相册选择
 */
public class TakeAndSelectPicDialog extends Dialog {

    public enum ItemType {
        Camera, Album, Cancel
    }

    public interface ItemSelectListener {
        void onItemSelected(ItemType itemType);
    }

    public TakeAndSelectPicDialog(Context context, final ItemSelectListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(item(context, "拍照", ItemType.Camera, listener));
        root.addView(item(context, "从相册选择", ItemType.Album, listener));
        root.addView(item(context, "取消", ItemType.Cancel, listener));
        setContentView(root);
    }

    private Button item(Context context, String text, final ItemType type, final ItemSelectListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling the listener. Camera and Album leave the dialog
                // open, so the listener must dismiss it, and the listener must be non-null for
                // these two.
                if (type == ItemType.Cancel) {
                    dismiss();
                } else {
                    listener.onItemSelected(type);
                }
            }
        });
        return button;
    }
}
