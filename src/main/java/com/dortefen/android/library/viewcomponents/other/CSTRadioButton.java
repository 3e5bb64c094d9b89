/*
 * A radio button that picks its button drawable from its checked state each time it draws. It also
 * adds a fixed amount to the left compound padding, based on the platform API level.
 */
package com.dortefen.android.library.viewcomponents.other;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dortefen.android.library.R;

public class CSTRadioButton extends RadioButton {
	
	public CSTRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CSTRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CSTRadioButton(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The drawable is set before super.onDraw, so each draw matches the current checked state.
		if (isChecked()) {
			super.setButtonDrawable(R.drawable.radio_selected);
		} else {
			super.setButtonDrawable(R.drawable.unchecked);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public int getCompoundPaddingLeft() {
		int paddingLeft = super.getCompoundPaddingLeft();
		// For example, a base padding of 10 becomes 50 below API 16, 80 at 16 and 30 above.
		if(getAndroidSDKVersion() < 16) {
			paddingLeft += 40;
		} else if(getAndroidSDKVersion() == 16) {
			paddingLeft += 70;
		} else {
			paddingLeft += 20;
		}
		return paddingLeft;
	}
	
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			// If the SDK string does not parse, version stays 0, which takes the below-16 branch.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

}
