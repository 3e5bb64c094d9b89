/*
 * Action chosen for type 1 results: execute does nothing, so no callback is made and the activity
 * stays open.
 */
package com.dortefen.loginsdk.business.action;

import android.app.Activity;

import com.dortefen.loginsdk.business.BusinessAction;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.model.BindResult;

public class NoopAction extends BusinessAction {
	public NoopAction(BindResult dto) {
		super(dto);
	}

	@Override
	public void execute(LoginCallback2 callback, Activity activity) {

	}
}
