/*
 * Applies a bind result. Status "0" sets the bind flag, saves the account in preferences and
 * reports code 0 "绑定成功". Any other status, null included, reports code 1 "绑定失败". In both cases the
 * activity finishes right after the callback.
 */
package com.dortefen.loginsdk.business.action;

import android.app.Activity;

import com.dortefen.loginsdk.business.BusinessAction;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.model.BindResult;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

public class BindAction extends BusinessAction {

	BindResult result;

	public BindAction(BindResult dto) {
		super(dto);
		result = dto;
	}

	@Override
	public void execute(LoginCallback2 callback, Activity activity) {
		if("0".equals(result.getStatus())){


			// These preference writes happen even when activity or callback is null; only the
			// report and finish below need both to be present.
			LoginPrefs.setBindFlag(true);
			//获取账号
			String account = result.getAccount();
			//保存到本地
			LoginPrefs.saveBindInfo(account);
			//执行回调
			if (null != activity && null != callback) {
				callback.onResult(0, "绑定成功");
				activity.finish();
			}
		}else{
			if (null != activity && null != callback) {
				callback.onResult(1, "绑定失败");
				activity.finish();
			}
		}
	}
}
