/*
 * Listens for incoming SMS broadcasts and pulls a verification code from them with the caller's
 * regex, handing each match to SmsCodeListener.onCodeFound. register and unregister manage the
 * receiver on the stored context, and the registered flag prevents either from running twice in a
 * row.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.dortefen.loginsdk.logging.LoginLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本类的作用就是监测短信的到达。并监听到到达的短信，从短信中提出动态码。 <br>
 * 当成功监听到一条短信，并从中提出动态码的时候会回调 <b>onCodeFound </b>函数 <br>
 *
 */
public class SmsCodeMonitor {

	/**
	 * 短信接收
	 */
	private SmsReceiver smsReceiver;

	/**
	 * SmsCodeMonitor 注册的状态。<br>
	 * 已注册时不会重复注册
	 */
	private boolean registered = false;

	/**
	 * 用来注册接收短信广播
	 */
	private Context context;

	/**
	 * 提出动态码的正则表达式。
	 */
	private String codeRegex;

	/**
	 * 识别出动态码后的回调
	 */
	private SmsCodeListener codeListener;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param listener 监听成功后要回调的接口
	 * @param codeRegex 提出动态码的正则表达式。
	 */
	public SmsCodeMonitor(Context context, SmsCodeListener listener, String codeRegex) {
		this.context = context;
		this.codeRegex = codeRegex;
		this.codeListener = listener;
	}

	/**
	 * 注册短信监听广播
	 */
	public void register() {
		if (!this.registered) {
			smsReceiver = new SmsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			filter.addAction("DATA_SMS_RECEIVED_ACTION");
			filter.setPriority(1000);
			// 只接收持有 BROADCAST_SMS 的发送方(系统)的广播，其他应用无法伪造短信
			context.registerReceiver(smsReceiver, filter, "android.permission.BROADCAST_SMS", null);
			this.registered = true;
		}
	}

	/**
	 * 取消短信监听广播
	 */
	public void unregister() {
		if (registered == true) {
			context.unregisterReceiver(smsReceiver);
			registered = false;
		}
	}

	/**
	 * 回调
	 */
	public interface SmsCodeListener {
		public void onCodeFound(String code);
	}

	public class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Returns when the broadcast has no "pdus" extra, which holds the raw message parts.
			if (bundle.get("pdus") == null) {
				return;
			}
			Object[] objs = (Object[]) bundle.get("pdus");
			boolean matched = false;
			SmsMessage[] sms = new SmsMessage[objs.length];
			for (int i = 0; i < objs.length; ++i) {
				// Each PDU is parsed on its own, and messages with empty bodies are skipped.
				sms[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
				if (TextUtils.isEmpty(sms[i].getMessageBody())) {
					continue;
				}
				// Only the first message containing the marker text is searched; the loop then
				// breaks even if the regex found nothing in it.
				if (sms[i].getMessageBody().contains("示例网")) {
					Pattern regex = Pattern.compile(codeRegex);
					Matcher verificationCode = regex.matcher(sms[i].getMessageBody());
					// Every match in that body is reported. With pattern \d{6} and a body holding
					// two six-digit numbers, onCodeFound runs twice.
					while (verificationCode.find()) {
						if (codeListener != null) {
							codeListener.onCodeFound(verificationCode.group());
						}
						matched = true;
					}
					break;
				
				}
				
			}
			// Logs when no match was found, including when no message had the marker text.
			if (matched == false) {
				LoginLog.log("dxb", "SmsBroadcastReceiver 正则" + codeRegex + "没有识别出动态码");
			}
		}
	}

}
