/*
 * Wraps the OkHttpUtils request builders so that every GET, form POST, file upload and download
 * sends a Cookie header built by getPPU from the current User and device details. Each request
 * method builds a RequestCall and stores it in the shared requestCall field. The first get runs
 * synchronously and parses the body; the other request methods run asynchronously. A non-null
 * BaseCallBack is wrapped in NativeCallback, which forwards lifecycle events to it. For BaseResult
 * responses whose respCode is -10, NativeCallback shows a re-login dialog and reports an error
 * instead of passing the response on. Downloads hand their FileCallBack to the request as it is,
 * without the wrapper.
 */
package com.dortefen.android.library.network.http;

import android.text.TextUtils;

import car.wuba.saas.baseRes.BaseResult;
import car.wuba.saas.baseRes.application.BaseApp;
import car.wuba.saas.baseRes.user.User;
import car.wuba.saas.baseRes.views.ActivityLifecycler;
import car.wuba.saas.tools.PhoneUtils;
import car.wuba.saas.ui.dialogs.ReLoginDialog;

import com.dortefen.android.library.common.json.JsonParser;
import com.dortefen.android.library.network.http.builder.GetBuilder;
import com.dortefen.android.library.network.http.builder.PostFileBuilder;
import com.dortefen.android.library.network.http.builder.PostFormBuilder;
import com.dortefen.android.library.network.http.callback.BaseCallBack;
import com.dortefen.android.library.network.http.callback.FileCallBack;
import com.dortefen.android.library.network.http.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CarAsyncHttpClient implements CarAsyncHttpClinetInterface{
	
	/**
	 * Holds only the call built most recently by this instance; each request method overwrites it,
	 * so it does not keep track of several requests in flight.
	 */
	private RequestCall requestCall;
	
	/**
	 * Blocking GET on the calling thread. It returns the body parsed by JsonParser into cls only
	 * for status 200 with a non-empty body. It returns null for any other status, for an empty
	 * body, or when anything throws, because all exceptions are caught here.
	 */
	public  <T> T  get(String url, Map<String, String> params,Class<T> cls){
		Object t = null;
		try {
			String cookie = getPPU(url);
			GetBuilder builder = OkHttpUtils
					.get().url(url).params(params).addHeader("Cookie",cookie);
			requestCall = builder.build();
			Response response = requestCall.execute();


			if (response.code() == 200) {
				String tStr = response.body().string();
				if(!TextUtils.isEmpty(tStr))
				t = JsonParser.parseToObj(tStr, cls);
			} else {
				// A non-200 body is closed without being read, so its connection is released.
				response.body().close();
			}

		} catch (Exception e) {
		}

		// Unchecked cast; t is either null or whatever JsonParser produced for cls.
		return (T) t;
		
	}


	@Override
	public void get(String url, Map<String, String> params, BaseCallBack callBack) {
		String cookie = getPPU(url);
		GetBuilder builder = OkHttpUtils
				.get().url(url).params(params).addHeader("Cookie",cookie);
		 requestCall = builder.build();
		 // A null callback is passed through as null rather than wrapped, because NativeCallback
		 // calls its delegate on every event.
		 requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}

	public void get(String url, Map<String, String> params, Object tag, BaseCallBack callBack) {
		String cookie = getPPU(url);
		// The tag is what cancelTag matches when it cancels this request later.
		GetBuilder builder = OkHttpUtils.get().url(url).tag(tag).params(params).addHeader("Cookie",cookie);
		requestCall = builder.build();
		requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));

	}

	@Override
	public void get(String url, Map<String, String> params, CacheStrategy cacheStrategy, BaseCallBack callBack) {
		String cookie = getPPU(url);
		GetBuilder builder = OkHttpUtils.get().url(url).params(params).addHeader("Cookie",cookie);
		requestCall = builder.build();
		// The strategy is set on the built call before asyncExecute so that it applies to this
		// request.
		requestCall.setCacheStrategy(cacheStrategy);
		requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}

	public void get(String url, Map<String, String> params, Map<String,String> headers, BaseCallBack callBack) {
		String cookie = getPPU(url);
		// The Cookie header is added after the caller's headers map has been applied.
		GetBuilder builder = OkHttpUtils.get().url(url).params(params).headers(headers).addHeader("Cookie",cookie);
		requestCall = builder.build();
		requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}

	public void get(String url, Map<String, String> params, Map<String,String> headers, CacheStrategy cacheStrategy, BaseCallBack callBack) {
		String cookie = getPPU(url);
		GetBuilder builder = OkHttpUtils.get().url(url).params(params).headers(headers).addHeader("Cookie",cookie);
		requestCall = builder.build();
		requestCall.setCacheStrategy(cacheStrategy);
		requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}

	public void post(String url, Map<String, String> params, Object tag,BaseCallBack callBack) {
		String cookie = getPPU(url);
		PostFormBuilder builder = OkHttpUtils.post().url(url).tag(tag).params(params).addHeader("Cookie",cookie);
		 requestCall = builder.build();
		 requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}


	@Override
	public void post(String url, Map<String, String> params, BaseCallBack callBack) {
		String cookie = getPPU(url);
		PostFormBuilder builder = OkHttpUtils.post().url(url).params(params).addHeader("Cookie",cookie);
		 requestCall = builder.build();
		 requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}

	@Override
	public void post(String url, Map<String, String> params, CacheStrategy cacheStrategy, BaseCallBack callBack) {
		String cookie = getPPU(url);
		PostFormBuilder builder = OkHttpUtils.post().url(url).params(params).addHeader("Cookie",cookie);
		requestCall = builder.build();
		requestCall.setCacheStrategy(cacheStrategy);
		requestCall.asyncExecute(callBack==null?null:new NativeCallback(callBack));
	}


	/**
	 * Cancels matching requests through the shared OkHttpUtils instance, not through this object's
	 * requestCall.
	 */
	public void cancelTag(Object tag){
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	/**
	 * Builds the semicolon-separated Cookie value. For example, a user with PPU P, uid 5 and an
	 * empty phone number gives
	 * "P;uid=5;source=7;isvip=…;token=…;phoneModel=…;phoneVersion=…;appVersion=…;phoneIDFV=…;https=https".
	 * The last pair has no trailing semicolon.
	 */
	public static String getPPU(String mUrl){
		
		StringBuffer  stringBuffer  = new StringBuffer();
		try {
			 User mUser = User.getInstance();

			 // The PPU, uid and isvip pairs appear only when a User exists and its PPU is
			 // non-empty; the phone pair depends on the phone number instead.
			 if(mUser!=null&&!TextUtils.isEmpty(User.getInstance().getPPU())){
				 stringBuffer.append(User.getInstance().getPPU());
				 stringBuffer.append(";");
			 }

			if(mUser!=null&&!TextUtils.isEmpty(User.getInstance().getPPU())){
				stringBuffer.append("uid=");
				stringBuffer.append(""+mUser.getUid());
				stringBuffer.append(";");
			}

				// source and the device pairs below are added whether or not a user is logged in.
				stringBuffer.append("source=7");
				stringBuffer.append(";");

			if(mUser!=null&&!TextUtils.isEmpty(User.getInstance().getPPU())){
				stringBuffer.append("isvip=");
				stringBuffer.append(mUser.isVip());
				stringBuffer.append(";");
			}

			if(mUser!=null&&!TextUtils.isEmpty(User.getInstance().getPhoneNumber())){
				stringBuffer.append("phone=");
				stringBuffer.append(mUser.getPhoneNumber());
				stringBuffer.append(";");
			}

			stringBuffer.append("token=");
			stringBuffer.append(PhoneUtils.getDeviceId(BaseApp.getInstance()));
			stringBuffer.append(";");


			stringBuffer.append("phoneModel=");
			stringBuffer.append(PhoneUtils.getDeviceModel());
			stringBuffer.append(";");


			stringBuffer.append("phoneVersion=");
			stringBuffer.append(PhoneUtils.getSystemVersion(BaseApp.getInstance()));
			stringBuffer.append(";");



			stringBuffer.append("appVersion=");
			stringBuffer.append(PhoneUtils.getAppVersion(BaseApp.getInstance()));
			stringBuffer.append(";");

			stringBuffer.append("phoneIDFV=");
			stringBuffer.append(PhoneUtils.getPhoneIdfv(BaseApp.getInstance()));
			stringBuffer.append(";");

			stringBuffer.append("https=");
			stringBuffer.append("https");


		
		} catch (Exception e) {
			// If an exception is thrown, appending stops, and the cookie keeps only the pairs
			// added before it.
			e.printStackTrace();
		}
		
		String cookie = stringBuffer.toString();
		
		return cookie;
	}
	/**
	 * Decorator around the caller's callback. It runs the base hooks, delegates parsing, and
	 * screens BaseResult responses for the re-login code.
	 */
	private class NativeCallback<T> extends BaseCallBack<T>{
		private BaseCallBack<T> callBack;
		public NativeCallback(BaseCallBack<T> callBack){
			this.callBack = callBack;
		}

		@Override
		public void onBefore(Request request) {
			// The base class hook runs first, then the caller's hook.
			super.onBefore(request);
			callBack.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			callBack.onAfter();
		}

		@Override
		public void inProgress(float progress) {
			super.inProgress(progress);
			callBack.inProgress(progress);
		}

		@Override
		public void onError(int Code,Exception e) {
			// An exception thrown by the caller's error handler is caught here and goes no
			// further.
			try{
				callBack.onError(Code,e);
			}catch (Exception e1){
				
			}
			
		}

		@Override
		public void onResponse(T response) {
			try{
				// Only BaseResult responses get the respCode check; any other type goes straight
				// to the caller's onResponse.
				if(response instanceof BaseResult){
					objResponseOpt(response);
				}else{
					callBack.onResponse(response);
				}
			}catch (Exception e){
				
			}
		}
		@Override
		public T parseNetworkResponse(Response response) throws Exception {
			// Parsing is delegated, so the response type T is decided by the caller's callback.
			return callBack.parseNetworkResponse(response);
		}
		
		private void stringResponseOpt(T response){
			try {
				JSONObject mJsonObject = new JSONObject((String) response);
				int code = mJsonObject.getInt("respCode");
				if(code==-10){
					ReLoginDialog.getInstance().showLoginDialog(ActivityLifecycler.getInstance().getCurrentActivity(), "PPU失效，请重新登陆");
					callBack.onError(-10,new Exception("PPU失效，请重新登陆"));
				}else{
					callBack.onResponse(response);
				}
			} catch (Exception e) {
				callBack.onError(-1000,e);
			}
		}
		
		private void objResponseOpt(T response){
			BaseResult mBaseResult = (BaseResult) response;
			// With respCode -10, a dialog showing the server's errMsg opens on the current
			// activity, and the caller gets onError(-10, …) instead of the response. Any other
			// code, such as 0, reaches onResponse unchanged.
			if(mBaseResult.getRespCode() ==-10){
				ReLoginDialog.getInstance().showLoginDialog(ActivityLifecycler.getInstance().getCurrentActivity(), mBaseResult.getErrMsg());
				callBack.onError(-10,new Exception(mBaseResult.getErrMsg()));
			}else{
				callBack.onResponse(response);
			}
		}
		
	}

	@Override
	public void upload(String mUrl, File mFile, BaseCallBack CallBack) {

		// If the file is null or does not exist, no request is made and the callback is never
		// invoked.
		if(mFile!=null&&mFile.exists()){
			String cookie = getPPU(mUrl);
			PostFileBuilder builder = OkHttpUtils.postFile().url(mUrl).addHeader("Cookie",cookie);
			builder.file(mFile);
			requestCall = builder.build();
			requestCall.asyncExecute(CallBack==null?null:new NativeCallback(CallBack));
		}
		
	}

	@Override
	public void upload(String mUrl, File mFile, Map<String, String> headers, BaseCallBack CallBack) {
		
		if(mFile!=null&&mFile.exists()){
			String cookie = getPPU(mUrl);
			PostFileBuilder builder = OkHttpUtils.postFile().url(mUrl).headers(headers).addHeader("Cookie",cookie);
			builder.file(mFile);
			requestCall = builder.build();
			requestCall.asyncExecute(CallBack==null?null:new NativeCallback(CallBack));
		}
		
	}

	@Override
	public void upload(String mUrl, File mFile, Object tag, Map<String, String> params, Map<String, String> headers,
                       BaseCallBack CallBack) {
		
		if(mFile!=null&&mFile.exists()){
			String cookie = getPPU(mUrl);
			PostFormBuilder builder = OkHttpUtils.post().url(mUrl).params(params).tag(tag).headers(headers).addHeader("Cookie", cookie);
			// The file goes as a multipart part named "mFile" under its own file name, alongside
			// the form params.
			builder.addFile("mFile",mFile.getName(),mFile);
			requestCall = builder.build();
			requestCall.asyncExecute(CallBack==null?null:new NativeCallback(CallBack));
		}
		
	}

	/**
	 * The FileCallBack is not wrapped, so the re-login check does not apply to downloads, and the
	 * callback is not null-checked here.
	 */
	public void downloadFile(String mUrl,Map<String, String> headers,FileCallBack fileCallBack){
		String cookie = getPPU(mUrl);
		OkHttpUtils
		.get()
		.url(mUrl)
		.headers(headers)
		.addHeader("Cookie", cookie)
		.build()
		.asyncExecute(fileCallBack);

	}


	/**
	 * Same as the download above, but tagged so that cancelTag can cancel it.
	 */
	public void downloadFile(String mUrl,Object tag,Map<String, String> headers,FileCallBack fileCallBack){
		String cookie = getPPU(mUrl);
		OkHttpUtils
				.get()
				.url(mUrl)
				.tag(tag)
				.headers(headers)
				.addHeader("Cookie", cookie)
				.build()
				.asyncExecute(fileCallBack);

	}
	
}
