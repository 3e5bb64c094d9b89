/*
 * Turns a message's extend JSON string into styled text. The "richtext_format" object holds a
 * template with numbered placeholders such as "{0}" and a "format" array in which entry i
 * describes placeholder i. Each entry is parsed into a Format, and its linkText replaces the
 * placeholder. The Format object itself is then attached as the span over that text, so whoever
 * reads the spans gets its url, color, bold flag and action code.
 */
package com.common.gmacs.msg.format;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Format {
	public String actionCode;
	public String linkText;
	public String url;
	public String color;
	public boolean isBold;
	public String extend;

	public Format(JSONObject format) {
		if (format != null) {
			actionCode = format.optString("action_code");
			linkText = format.optString("linktext");
			url = format.optString("url");
			color = format.optString("color");
			// Only a numeric bold value of 1 sets isBold; a missing key reads as 0 and so gives
			// false.
			isBold = format.optInt("bold") == 1;
			extend = format.optString("extend");
		}
	}

	public Format() {
	}

	public static SpannableStringBuilder getFormattedText(String extend) {
		// Stays null when extend is empty, is not valid JSON, or has no "richtext_format" object.
		SpannableStringBuilder spannable = null;
		if (!TextUtils.isEmpty(extend)) {
			JSONObject extendJson = null;
			try {
				extendJson = new JSONObject(extend);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (extendJson != null) {
				JSONObject formatJson = extendJson.optJSONObject("richtext_format");
				if (formatJson != null) {
					String richtext = formatJson.optString("richtext");
					JSONArray formats = formatJson.optJSONArray("format");
					spannable = new SpannableStringBuilder(richtext);
					if (formats != null && formats.length() > 0) {
						// Walk backwards so replacing a placeholder does not shift earlier ones
						for (int i = formats.length() - 1; i >= 0; i--) {
							JSONObject format = (JSONObject) formats.opt(i);
							if (format == null) {
								continue;
							}
							String tag = "{" + i + "}";
							// The position comes from the original template, not from the edited
							// builder. It stays valid as long as placeholder {i} sits before every
							// higher-numbered one. For "Call {0} or {1}", i=1 first replaces
							// 12..15, then i=0 replaces 5..8, which the first replacement did not
							// move.
							int start = richtext.indexOf(tag);
							if (start > -1) {
								Format textFormat = new Format(format);
								// A missing "linktext" reads as an empty string, which deletes the
								// placeholder and leaves a zero-length span.
								spannable.replace(start, start + tag.length(), textFormat.linkText);
								spannable.setSpan(textFormat, start, start + textFormat.linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
		}
		return spannable;
	}
}
