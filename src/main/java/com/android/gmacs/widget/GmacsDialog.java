/*
 * Builds and shows dialogs of seven kinds from one shared layout: a list, hint text with one or
 * two buttons (each also available with a fixed-height scroll area), a loading message and a
 * custom view. The caller makes a Builder with a type and fills it through setters, most of which
 * act only for matching types. The caller then calls create, which inflates the layout, hides the
 * parts the type does not use and wires click handling. The Builder keeps the created dialog, so
 * its show, isShowing, dismiss and cancel act on the dialog from the last create call and do
 * nothing before create.
 */
package com.android.gmacs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.GmacsUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public class GmacsDialog extends Dialog {
    /**
     * Holds the chosen type and content until create. Setters return the builder for chaining.
     * Content setters for a different type are ignored, while gravity, cancelable and the cancel
     * and dismiss listeners apply to every type.
     */
    public static class Builder {
        private final int codeOne = 0x43;
        private final int codeTwo = 0x44;
        private final int codeThree = 0x45;

        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        /**
         * Passed to Dialog.setCancelable in create. When it is false, the back key does not cancel
         * the dialog.
         */
        private boolean mCancelable = true;

        public static final int TYPE_LIST = 1;
        public static final int TYPE_HINT_WITH_ONE_BUTTON = 2;
        public static final int TYPE_HINT_WITH_TWO_BUTTON = 3;
        public static final int TYPE_LOADING = 4;
        public static final int TYPE_CUSTOM_VIEW = 5;
        public static final int TYPE_SCROLL_HINT_WITH_ONE_BUTTON = 6;
        public static final int TYPE_SCROLL_HINT_WITH_TWO_BUTTON = 7;
        /**
         * Fixed at construction. It decides which setters take effect and which branch create
         * runs.
         */
        private int type;

        private String[] items;
        private AdapterView.OnItemClickListener mOnItemClickListener;

        private ListView mListView;

        private TextView mTitle;
        private CharSequence mTitleText;

        private CharSequence message;

        private TextView neutralButton;
        private CharSequence neutralText;
        private View.OnClickListener neutralClickListener;

        private TextView negativeButton;
        private CharSequence negativeText;
        private View.OnClickListener negativeClickListener;
        private View.OnLongClickListener negativeLongClickListener;

        private TextView positiveButton;
        private CharSequence positiveText;
        private View.OnClickListener positiveClickListener;
        private View.OnLongClickListener positiveLongClickListener;

        private LinearLayout buttonsLayout;
        private LinearLayout messageLayout;

        private TextView mMsg;
        private LinearLayout contentLayout;
        /**
         * Dialog from the most recent create call, which show, isShowing, dismiss and cancel act
         * on.
         */
        private GmacsDialog dialog;

        // Styles
        @StyleRes
        private int theme = R.style.dialog;
        private int gravity = Gravity.CENTER;

        private FastScrollView scrollView;
        // 自定义内容
        private View mContentView;

        private Context mContext;
        private Resources mResources;

        /**
         * Loading dialogs get the publish_btn_dialog theme, and every other type gets the dialog
         * theme.
         */
        public Builder(Context context, int type) {
            this.mContext = context;
            this.type = type;

            if (type != TYPE_LOADING) {
                this.theme = R.style.dialog;
            } else {
                this.theme = R.style.publish_btn_dialog;
            }
            this.mResources = context.getResources();
        }

        /**
         * Uses the given theme for any type instead of choosing one by type.
         */
        public Builder(Context context, int type, int themesId) {
            this.mContext = context;
            this.type = type;
            this.theme = themesId;
            this.mResources = context.getResources();
        }

        /**
         * Stored only for TYPE_LIST. create calls it on each item click, just before the dialog is
         * dismissed.
         */
        public Builder setOnItemClickListener(@NonNull AdapterView.OnItemClickListener listener) {
            if (type == TYPE_LIST) {
                mOnItemClickListener = listener;
            }

            return this;
        }

        /**
         * Applies only to the one-button types. A null message becomes empty text, and a null or
         * empty button text falls back to R.string.ok.
         */
        public Builder setMessageAndButton(CharSequence msg, CharSequence btnText, @NonNull View.OnClickListener listener) {
            if (type == TYPE_HINT_WITH_ONE_BUTTON || type == TYPE_SCROLL_HINT_WITH_ONE_BUTTON) {
                message = textOrEmpty(msg);
                neutralText = textOrEmpty(btnText).length() == 0 ? mContext.getText(R.string.ok) : btnText;
                neutralClickListener = listener;
            }

            return this;
        }

        /**
         * Applies only to the two-button types. All three strings are read from resources, with no
         * fallback text.
         */
        public Builder setButtonsFromResources(@StringRes int msg, @StringRes int btn1Text, @StringRes int btn2Text,
                                               @NonNull View.OnClickListener btn1Listener, @NonNull View.OnClickListener btn2Listener) {
            if (type == TYPE_HINT_WITH_TWO_BUTTON || type == TYPE_SCROLL_HINT_WITH_TWO_BUTTON) {
                message = mResources.getText(msg);
                negativeText = mResources.getText(btn1Text);
                positiveText = mResources.getText(btn2Text);
                negativeClickListener = btn1Listener;
                positiveClickListener = btn2Listener;
            }

            return this;
        }

        /**
         * A null or empty negativeButtonText falls back to R.string.cancel, and positiveButtonText
         * to R.string.ok.
         */
        public Builder setButtonsWithText(CharSequence msg, CharSequence negativeButtonText,
                                          CharSequence positiveButtonText, @NonNull View.OnClickListener negativeListener, @NonNull View.OnClickListener positiveListener) {
            if (type == TYPE_HINT_WITH_TWO_BUTTON || type == TYPE_SCROLL_HINT_WITH_TWO_BUTTON) {
                message = textOrEmpty(msg);
                negativeText = textOrEmpty(negativeButtonText).length() == 0 ? mContext.getText(R.string.cancel) : negativeButtonText;
                positiveText = textOrEmpty(positiveButtonText).length() == 0 ? mContext.getText(R.string.ok) : positiveButtonText;
                negativeClickListener = negativeListener;
                positiveClickListener = positiveListener;
            }

            return this;
        }

        /**
         * Applies only to TYPE_LOADING. A null or empty message falls back to R.string.wait.
         */
        public Builder setLoadingMessage(CharSequence msg) {
            if (type == TYPE_LOADING) {
                message = textOrEmpty(msg).length() == 0 ? mContext.getText(R.string.wait) : msg;
            }

            return this;
        }

        /**
         * Applies only to TYPE_CUSTOM_VIEW. create puts this view inside the message area in place
         * of that area's default children.
         */
        public Builder setCustomView(View view) {
            if (type == TYPE_CUSTOM_VIEW) {
                mContentView = view;
            }

            return this;
        }

        /**
         * 获取自定义内容弹框的 contentView，其他类型返回 null
         *
         * @return 自定义内容 View
         */
        public View getContentView() {
            if (type == TYPE_CUSTOM_VIEW) {
                return mContentView;
            } else {
                return null;
            }
        }

        /**
         * Applies only to TYPE_LIST. A null array leaves any earlier items in place. The list
         * adapter reads this array when it builds rows.
         */
        public Builder setItems(String[] items) {
            if (type == TYPE_LIST && items != null) {
                this.items = items;
            }

            return this;
        }

        /**
         * Applied to the dialog window inside create, so it must be set before create to have an
         * effect.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * This listener is not registered on the dialog. Only this builder's cancel method calls
         * it.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * This listener is not registered on the dialog. Only this builder's dismiss method calls
         * it.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Maps null to empty text so the setters can check length to decide on fallback strings.
         */
        private CharSequence textOrEmpty(CharSequence text) {
            return text == null ? "" : text;
        }

        private DialogInterface.OnShowListener onShowListener;

        /**
         * Each call builds a new dialog and replaces the stored one. Non-custom types get a
         * content width of three quarters of the screen with wrap-content height, and the loading
         * branch below resets this to half the screen width. Example: on a 1080px-wide screen the
         * hint dialogs are 810px wide and the loading dialog is 540px wide.
         */
        public GmacsDialog create() {
            final GmacsDialog dialog = new GmacsDialog(mContext, theme);
            this.dialog = dialog;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(gravity);
            }
            contentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.gmacs_dialog, null);
            if (type != TYPE_CUSTOM_VIEW) {
                dialog.setContentView(contentLayout, new ViewGroup.LayoutParams(GmacsEnvi.screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                dialog.setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setCancelable(mCancelable);
            if (onShowListener != null) {
                // The wrapper reads the builder's onShowListener field when the dialog is shown,
                // not when create runs.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        onShowListener.onShow(dialog);
                    }
                });
            }
            // 初始化控件
            scrollView = (FastScrollView) contentLayout.findViewById(R.id.dialog_scrollview);
            mListView = (ListView) contentLayout.findViewById(R.id.dialog_list);
            mTitle = (TextView) contentLayout.findViewById(R.id.dialog_title);
            messageLayout = (LinearLayout) contentLayout.findViewById(R.id.dialog_message_layout);
            mMsg = (TextView) contentLayout.findViewById(R.id.dialog_text);
            buttonsLayout = (LinearLayout) contentLayout.findViewById(R.id.dialog_btns_layout);
            neutralButton = (TextView) contentLayout.findViewById(R.id.dialog_neu_btn);

            // 设置标题，未设置时隐藏
            if (mTitleText != null) {
                mTitle.setText(mTitleText);
            } else {
                // With no title text, the title view is set to GONE so it takes no space.
                mTitle.setVisibility(View.GONE);
            }

            switch (type) {
                case TYPE_HINT_WITH_ONE_BUTTON:
                case TYPE_SCROLL_HINT_WITH_ONE_BUTTON:
                    if (type == TYPE_SCROLL_HINT_WITH_ONE_BUTTON) {
                        // The scroll variant fixes the scroll area at 60% of the screen height, so
                        // a long message scrolls instead of growing the dialog. On a 1920px screen
                        // that is 1152px.
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = (int) (GmacsEnvi.screenHeight * 0.6f);
                        scrollView.setLayoutParams(params);
                    }
                    mListView.setVisibility(View.GONE);
                    // One-button hints hide the two-button row and use the separate neutral button
                    // instead.
                    buttonsLayout.setVisibility(View.GONE);
                    // 调整下边距
                    LinearLayout.LayoutParams msgParas = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    int margin = GmacsUtils.dipToPixel(18f);
                    // Puts an 18dp margin above and beside the message and a 50dp margin below it.
                    msgParas.setMargins(margin, margin, margin, GmacsUtils.dipToPixel(50f));
                    // 信息框赋值
                    mMsg.setText(message);
                    // The listener is not removed, so after every layout pass of the message the
                    // scroll area jumps to its end and shows the bottom of long text.
                    mMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    neutralButton.setText(neutralText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // A supplied listener replaces the default dismiss, so the dialog
                            // stays open unless that listener closes it.
                            if (neutralClickListener != null) {
                                neutralClickListener.onClick(v);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    break;
                case TYPE_HINT_WITH_TWO_BUTTON:
                case TYPE_SCROLL_HINT_WITH_TWO_BUTTON:
                    if (type == TYPE_SCROLL_HINT_WITH_TWO_BUTTON) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = (int) (GmacsEnvi.screenHeight * 0.6f);
                        scrollView.setLayoutParams(params);
                    }
                    // Two-button types keep buttonsLayout visible and hide only the list and the
                    // neutral button.
                    mListView.setVisibility(View.GONE);
                    neutralButton.setVisibility(View.GONE);
                    // The negative and positive buttons are looked up only in this branch, the one
                    // that uses them.
                    negativeButton = (TextView) contentLayout.findViewById(R.id.dialog_neg_btn);
                    positiveButton = (TextView) contentLayout.findViewById(R.id.dialog_pos_btn);
                    // 调整下边距
                    msgParas = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    margin = GmacsUtils.dipToPixel(18f);
                    msgParas.setMargins(margin, margin, margin, GmacsUtils.dipToPixel(50f));
                    // 信息框赋值
                    mMsg.setText(message);
                    mMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    negativeButton.setText(negativeText);
                    positiveButton.setText(positiveText);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // Without a negative listener the button calls the dialog's own
                            // cancel, which does not run this builder's mOnCancelListener.
                            if (negativeClickListener != null) {
                                negativeClickListener.onClick(v);
                            } else {
                                dialog.cancel();
                            }
                        }
                    });
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // Without a positive listener the button dismisses the dialog. A
                            // supplied listener must close the dialog itself if that is wanted.
                            if (positiveClickListener != null) {
                                positiveClickListener.onClick(v);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // A null long-click listener here leaves long clicks on that button unhandled.
                    negativeButton.setOnLongClickListener(negativeLongClickListener);
                    positiveButton.setOnLongClickListener(positiveLongClickListener);
                    break;
                case TYPE_LOADING:
                    // The loading type shows the progress bar and centers the message
                    // horizontally, with the left margin removed.
                    ProgressBar progressBar = (ProgressBar) contentLayout.findViewById(R.id.dialog_progressbar);
                    LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    paras.leftMargin = 0;
                    messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    progressBar.setVisibility(View.VISIBLE);
                    // Sets the content view again at half the screen width, replacing the
                    // three-quarter width chosen earlier in create.
                    dialog.setContentView(contentLayout, new ViewGroup.LayoutParams(GmacsEnvi.screenWidth / 2,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The loading look is white title and message text on a dark grey background.
                    contentLayout.setBackgroundColor(mResources.getColor(R.color.dark_grey));
                    mTitle.setTextColor(mResources.getColor(R.color.white));
                    // 提示信息赋值
                    mMsg.setText(message);
                    mMsg.setTextColor(mResources.getColor(R.color.white));
                    // 调整宽度
                    mMsg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // 按钮们都不要了
                    buttonsLayout.setVisibility(View.GONE);
                    // Both button rows are hidden, so the loading dialog closes only through code
                    // or cancellation.
                    neutralButton.setVisibility(View.GONE);
                    break;
                case TYPE_CUSTOM_VIEW:
                    // 列表是不需要的
                    mListView.setVisibility(View.GONE);
                    // 按钮什么的也都不要啦~
                    neutralButton.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                    // 自定义布局
                    messageLayout.removeAllViews();
                    // mContentView becomes the only child of the message area once the default
                    // children are removed.
                    messageLayout.addView(mContentView);
                    // 背景透明
                    contentLayout.setBackgroundColor(Color.TRANSPARENT);
                    // Clears the top and bottom margins of the message area so the custom view
                    // sits flush against the edges of the transparent container.
                    paras = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    paras.topMargin = 0;
                    paras.bottomMargin = 0;
                    break;
                case TYPE_LIST:
                    mMsg.setVisibility(View.GONE);
                    neutralButton.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                    // List dialogs hide the whole message area and all buttons, leaving only the
                    // title, if set, and the rows.
                    messageLayout.setVisibility(View.GONE);
                    mListView.setAdapter(new ListItemAdapter(mContext));
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            WmdaAgent.onItemClick(parent, view, position, id);
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(parent, view, position, id);
                            }
                            // Each item click dismisses the dialog after the optional listener
                            // runs, so the listener does not need to close it.
                            dialog.dismiss();
                        }
                    });
                    break;
            }

            return dialog;
        }

        public void show() {
            // Does nothing until create has stored a dialog.
            if (dialog != null) {
                dialog.show();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            // Acts only while the dialog is showing. It then calls the dismiss listener itself and
            // clears the stored context.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                if (null != mOnDismissListener) {
                    mOnDismissListener.onDismiss(dialog);
                }
                mContext = null;
            }
        }

        public void cancel() {
            // Acts only while the dialog is showing. It then calls the cancel listener itself and
            // clears the stored context.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                if (null != mOnCancelListener) {
                    mOnCancelListener.onCancel(dialog);
                }
                mContext = null;
            }
        }

        /**
         * Adapter over the builder's items array. Both the row count and the row text come from
         * items, which setItems fills.
         */
        private class ListItemAdapter extends BaseAdapter {
            private LayoutInflater inflater;
            private ViewHolder2 holder;

            ListItemAdapter(Context context) {
                inflater = LayoutInflater.from(context);
            }

            public int getCount() {
                return items.length;
            }

            public Object getItem(int position) {
                return items[position];
            }

            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // holder is a field reset on every call and then taken from the new or recycled
                // row.
                holder = null;
                if (convertView == null) {
                    holder = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.gmacs_dialog_list_item, null);
                    // Corner backgrounds are chosen only when a row is first inflated: a single
                    // row gets all corners, otherwise the first row gets top corners, the last
                    // gets bottom corners and the rest get none. Recycled rows keep the background
                    // they were inflated with.
                    if (position == 0) {
                        if (getCount() == 1) {
                            convertView.setBackgroundResource(R.drawable.gmacs_bg_dialog_list_item_all_corner);
                        } else {
                            convertView.setBackgroundResource(R.drawable.gmacs_bg_dialog_list_item_top_corner);
                        }
                    } else if (position == getCount() - 1 && getCount() > 1) {
                        convertView.setBackgroundResource(R.drawable.gmacs_bg_dialog_list_item_bottom_corner);
                    } else {
                        convertView.setBackgroundResource(R.drawable.gmacs_bg_dialog_list_item);
                    }
                    holder.tv = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder2) convertView.getTag();
                }

                holder.tv.setText(items[position]);

                return convertView;
            }

            private final class ViewHolder2 {
                TextView tv;
            }
        }

    }

    /**
     * Private, so instances are made from inside this class, as Builder.create does.
     */
    private GmacsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sets the window size in pixels after creation and returns the dialog for chaining. It does
     * nothing when there is no window.
     */
    public GmacsDialog setSize(int widthPx, int heightPx) {
        Window window = getWindow();

        if (window != null) {
            window.setLayout(widthPx, heightPx);
        }

        return this;
    }

    /**
     * Sets the window animation style and returns the dialog for chaining. It does nothing when
     * there is no window.
     */
    public GmacsDialog setAnimationStyle(@StyleRes int style) {
        Window window = getWindow();

        if (window != null) {
            window.setWindowAnimations(style);
        }

        return this;
    }
}
