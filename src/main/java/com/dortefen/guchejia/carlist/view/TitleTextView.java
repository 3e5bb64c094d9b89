/*
 * Shortens titles whose GBK encoding is longer than 14 bytes to at most 12 bytes plus "...". GBK
 * takes one byte per ASCII character and two per CJK character, so 8 CJK characters (16 bytes)
 * become the first 6 plus "...". Fourteen ASCII letters stay unchanged. Null or empty text is
 * shown as "".
 */
package com.dortefen.guchejia.carlist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

@SuppressLint("AppCompatCustomView")
public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String showText = "";
        if (text != null && !"".equals(text)) {
            showText = text.toString();

            try {
                if (showText.getBytes("GBK").length > 14) {
                    showText = subString(showText, 6) + "...";
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("Exception", "", e);
            }
        }

        super.setText(showText, type);
    }

    /**
     * Appends characters one by one until the running GBK byte count would go past length * 2.
     * Example: with length 6, "ab" plus CJK characters keeps "ab" and 5 CJK characters (12 bytes).
     */
    private String subString(String text, int length)
            throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            String s = String.valueOf(text.charAt(i));
            len += s.getBytes("GBK").length;
            if (len > length * 2) {
                break;
            }
            sb.append(s);
        }

        return sb.toString();
    }

}
