/*
 * Abstract step run after a bind result arrives; the constructor ignores its argument, so each
 * subclass keeps the result itself.
 */
package com.dortefen.loginsdk.business;

import android.app.Activity;

import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.model.BindResult;

public abstract class BusinessAction {
	public BusinessAction(BindResult dto) {
	}

	public abstract void execute(LoginCallback2 callback, Activity activity);
}
