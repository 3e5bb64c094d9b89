/*
 * Relays asset-loading notifications from the augmented-reality component to FaceARClient: id 1
 * reaches its start hook, id 2 its finish hook, and any other id is logged as an error.
 */
package com.baidu.ar.facear;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AssetLoadingHandler extends Handler {
	private final static String TAG = "AssetLoadingHandler";
	private FaceARClient faceARClient;

	AssetLoadingHandler(FaceARClient faceARClient) {
		this.faceARClient = faceARClient;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1: 开始加载资源, 2: 资源加载完成
		switch (msg.what) {
		case 1:
			faceARClient.assetLoadingStarted();
			break;
		case 2:
			faceARClient.assetLoadingFinished();
			break;
		default:
			Log.e(TAG, "unknown AssetLoading msg id:" + msg.what);
			break;
		}
	}

}
