/*
 * Builds a clickable agreement line in a TextView from extras carried in a Bundle.
 * bindProtocolText takes one of two paths. If a single login-protocol value is present, it formats
 * a string resource and links the text from a fixed offset to the end; a click starts an activity
 * whose class name is that value. Otherwise, in register mode with a non-empty protocol list, it
 * joins the protocol titles into one sentence and links each title to its URL through
 * ProtocolLinkSpan, which launches the login client with a jump request. Both paths make the view
 * visible and install LinkMovementMethod so taps reach the spans.
 */
package com.dortefen.loginsdk.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.wmda.autobury.WmdaAgent;

public class AgreementTextUtils {

    /**
     * Mode values compared by bindProtocolText: MODE_LOGIN selects the login string resource, any
     * other mode selects the register one, and only MODE_REGISTER enables the multi-link path.
     */
    public static int MODE_LOGIN = 1;
    public static int MODE_REGISTER = 2;

    /**
     * A null bundle leaves the view untouched. A non-empty login protocol takes precedence, so the
     * protocol list is ignored even in register mode. When neither branch applies, for example
     * login mode with no login protocol, the view's visibility and text are not changed.
     */
    public void bindProtocolText(Bundle sourceData, final TextView textView, int mode) {
        if (sourceData == null) {
            return;
        }
        String[] protocols = sourceData.getStringArray("com.dortefen:loginsdk:user_protocols");
        final String loginProtocol = sourceData.getString("com.dortefen:loginsdk:login_protocol");
        if (!TextUtils.isEmpty(loginProtocol)) {
            String protocolText = sourceData.getString("com.dortefen:loginsdk:login_protocol_text");
            int textResId = mode == MODE_LOGIN ? R.string.loginsdk_login_protocol : R.string.loginsdk_register_protocol;
            String text = textView.getContext().getString(textResId, protocolText);
            // A fresh instance is used because the helpers keep no instance state, so the result
            // is the same as calling them on this object.
            new AgreementTextUtils().setClickableLink(textView, loginProtocol, text);
        } else if (mode == MODE_REGISTER && protocols != null && protocols.length > 0) {
            // The URL array is read in parallel with the titles: urls[i] is used for protocols[i].
            // A null array makes setAgreementLinks return without changes, and a shorter array
            // throws ArrayIndexOutOfBoundsException.
            String[] urls = sourceData.getStringArray("com.dortefen:loginsdk:user_protocols_link");
            new AgreementTextUtils().setAgreementLinks(textView, protocols, urls);
        }
    }

    //设置可点击的文字
    private void setClickableLink(final TextView text, final String url, String string) {
        if (text == null) {
            return;
        }
        text.setVisibility(View.VISIBLE);
        SpannableString spString = new SpannableString(string);
        // onClick treats the url argument as an activity class name inside the app's own package,
        // not as a web address. If no such activity is declared, startActivity throws
        // ActivityNotFoundException.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WmdaAgent.onViewClick(widget);
                Intent intent = new Intent();
                intent.setClassName(text.getContext().getPackageName(), url);
                text.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Underline plus a fixed resource colour replace the default link look applied by
                // super.
                ds.setColor(text.getContext().getResources().getColor(R.color.loginsdk_account_newlogin_edittext));
            }
        };
        // The span runs from offset 15 to the end, so the formatted string must be at least 15
        // characters long; otherwise setSpan throws IndexOutOfBoundsException.
        spString.setSpan(clickableSpan, 15, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        // append keeps any text already in the view in front of the new text, so calling this
        // twice shows the sentence twice.
        text.append(spString);
        text.setMovementMethod(LinkMovementMethod.getInstance());//一定要添加这行代码，否则点击不生效
    }


    /**
     * Returns early if any argument is null. Unlike setClickableLink, this replaces the view's
     * text and relies on the link colour set below instead of overriding the span's drawing.
     */
    private void setAgreementLinks(TextView textView, String[] protocols, String[] urls) {
        if (textView == null || protocols == null || urls == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);

        // The sentence is a fixed prefix followed by the titles joined with a fixed separator;
        // protocols {"A","B"} give prefix + "A" + separator + "B".
        StringBuilder sb = new StringBuilder("\u6ce8\u518c\u8868\u793a\u5df2\u540c\u610f");
        for (int j = 0, len = protocols.length; j < len; j++) {
            if (j != 0) {
                sb.append("\u548c");
            }
            sb.append(protocols[j]);
        }
        SpannableString spString = new SpannableString(sb.toString());
        int len = protocols.length;
        for (int i = 0; i < len; i++) {
            String url = urls[i];
            String protocol = protocols[i];
            // A null or empty URL leaves that title as plain, unclickable text.
            if (!TextUtils.isEmpty(url)) {
                ProtocolLinkSpan protocolLinkSpan = new ProtocolLinkSpan(protocol, url);
                // indexOf returns the first occurrence in the whole sentence. A title that also
                // appears in the prefix or in an earlier title therefore gets its span there, and
                // duplicate titles both attach to the first copy.
                int startIndex = sb.indexOf(protocol);
                spString.setSpan(
                        protocolLinkSpan,
                        startIndex,
                        startIndex + protocol.length(),     // end at the word's end
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spString);
        // ProtocolLinkSpan keeps ClickableSpan's default drawing, which uses the view's link
        // colour and an underline, so this colour is what styles each title.
        textView.setLinkTextColor(textView.getContext().getResources().getColor(R.color.loginsdk_account_newlogin_edittext));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Holds the shown title and its target URL. A click turns them into a login-client request
     * instead of opening the URL directly.
     */
    private static class ProtocolLinkSpan extends ClickableSpan {
        private String title;
        private String url;

        public ProtocolLinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            WmdaAgent.onViewClick(widget);
            Request.Builder builder = new Request.Builder()
                    .setOperate(22)
                    .setJumpLoginUrl(url);

            // The three markers are checked in order and the first one contained in the title
            // wins. If none matches, no jump title is set and the request carries only the operate
            // code and URL.
            if (title != null && title.contains("\u4f7f\u7528\u534f\u8bae")) {
                builder.setJumpLoginTitle("\u4f7f\u7528\u534f\u8bae");
            } else if (title != null && title.contains("\u670d\u52a1\u534f\u8bae")) {
                builder.setJumpLoginTitle("\u8f6f\u4ef6\u8bb8\u53ef\u53ca\u670d\u52a1\u534f\u8bae");
            } else if (title != null && title.contains("\u9690\u79c1\u6743\u6761\u6b3e")) {
                builder.setJumpLoginTitle("\u9690\u79c1\u6743\u6761\u6b3e");
            }

            LoginClient.launch(widget.getContext(), builder.create());
        }
    }
}
