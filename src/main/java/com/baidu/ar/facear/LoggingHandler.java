/*
 * Forwards SDK log messages to FaceARClient.log, which writes them at error level; ids 1 to 3
 * carry the text in obj, and other ids produce an unknown-id notice instead.
 */
package com.baidu.ar.facear;

import android.os.Handler;
import android.os.Message;

class LoggingHandler extends Handler {
	private FaceARClient faceARClient;

	LoggingHandler(FaceARClient faceARClient) {
		this.faceARClient = faceARClient;
	}

	@Override
	public void handleMessage(Message msg) {
		String str = null;
		// 1, 2, 3 为SDK发来的日志消息，内容在msg.obj中
		switch (msg.what) {
		case 1:
		case 2:
		case 3:
			str = (String) msg.obj;
			break;
		default:
			str = "unknown msg id : " + msg.what;
			break;
		}
		faceARClient.log(str);
		
	}

}
