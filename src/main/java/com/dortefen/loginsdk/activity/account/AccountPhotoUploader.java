/*
 * Sends profile changes to the login server on background tasks and handles the outcome on the UI
 * thread. Each public update method funnels into doUpdate, which checks its input. It then starts
 * a head-image upload task when a file is given, or a nickname and head-URL save task otherwise.
 * On success both tasks write the returned values into the UserCenter cache and call the
 * registered UploadCallback, and the image task also drives a loading dialog with retry and
 * cancel. The tasks read the outer activity and callback fields only when they finish, and
 * cancel() reaches the task of each kind that doUpdate last started.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.upload.AvatarFile;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.model.LoginInfo;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传头像、修改昵称
 */

public class AccountPhotoUploader {
	/**
	 * Used for the loading dialog, toasts and cache access, and checked with isFinishing before
	 * any result is handled.
	 */
	private Activity activity = null;
	private UploadCallback callback = null;
	/**
	 * Hold the task of each kind that doUpdate last started so cancel() can stop them; a new
	 * update replaces the reference without cancelling the earlier task.
	 */
	private NicknameSaveTask nicknameTask = null;
	private HeadUploadTask headTask = null;

	/**
	 * Sent to the server as the request's type value; updateProfile uses TYPE_UPLOAD_URL, while
	 * uploadHeadFile and updateNickname use TYPE_UPLOAD_FILE.
	 */
	public static final int TYPE_UPLOAD_URL = 0;
	public static final int TYPE_UPLOAD_FILE = 1;

	public static final String TAKE_PHOTO_TEMP_FILE = "takePhotoTemp.png";
	public static final String TEMP_HEAD_FILE = "tempHead.png";
	private static final String TAG = "m";
	public static final String UPLOAD_URL = LoginConstants.buildUrl("https://passport.example/", "user/face/update");
	public static final String UPLOAD_URL_B = LoginConstants.buildUrl("https://passport.example/", "user/face/update_b");
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALTERNATE = 1;
	private static final int FLAG_ON = 1;

	private static final int FLAG_OFF = 0;

	public AccountPhotoUploader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Saves nickname and head URL together under the default source; either may be empty, but not
	 * both.
	 */
	public void updateProfile(String nick, String headurl, boolean showToast) {
		doUpdate(TYPE_UPLOAD_URL, nick, headurl, null, LoginConstants.SOURCE, showToast);
	}

	public void uploadHeadFile(AvatarFile headfile, String source, boolean showToast) {
		doUpdate(TYPE_UPLOAD_FILE, "", "", headfile, source, showToast);
	}

	public void updateNickname(String nick, String source, boolean showToast) {
		doUpdate(TYPE_UPLOAD_FILE, nick, "", null, source, showToast);
	}

	/**
	 * Returns without doing anything when there is nothing to send, when source is empty, or when
	 * the image file is missing on disk. A non-null headfile takes priority, so nick and headurl
	 * are then not sent even if they are non-empty.
	 */
	private void doUpdate(int uploadType, String nick, String headurl,
			AvatarFile headfile, String source, boolean showToast) {
		if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(headurl)
				&& headfile == null) {
			LoginLog.logVerbose(TAG, "nickname & headurl & headfile are null");
			return;
		}
		if (TextUtils.isEmpty(source)) {
			LoginLog.logVerbose(TAG, "source is null");
			return;
		}

		if (headfile != null) {
			if (!headfile.getFile().exists()) {
				LoginLog.logVerbose(TAG, "local head image file is not exist!");
				return;
			}
			headTask = new HeadUploadTask(uploadType, headfile, source);
			headTask.execute(new String[0]);
		} else {
			nicknameTask = new NicknameSaveTask(uploadType, nick, headurl,
					source, showToast);
			nicknameTask.execute(new String[0]);
		}

	}

	/**
	 * Read when a task finishes, not when it starts, so replacing or clearing it also affects
	 * tasks already running.
	 */
	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	

	/**
	 * 
	 * 保存修改过的信息
	 */
	private class NicknameSaveTask extends
			ConcurrentAsyncTask<String, Void, LoginInfo> {
		private String nickname;
		private String headUrl;
		private int type;
		private Exception exception = null;
		private boolean cancelled = false;
		private String source;
		private boolean showToast = true;

		public NicknameSaveTask(int type, String name, String url,
				String source, boolean showToast) {
			this.nickname = name;
			this.headUrl = url;
			this.type = type;
			this.source = source;
			this.showToast = showToast;
		}

		@Override
		protected void onPreExecute() {
			if (type == TYPE_UPLOAD_FILE) {
			} else {
			}
		}

		/**
		 * Runs off the UI thread; any exception from the server call is logged and turned into a
		 * null result, which onPostExecute reports with a network-error toast.
		 */
		@Override
		protected LoginInfo doInBackground(
				String... params) {
			LoginInfo info = null;
			try {
				info = LoginApi.updateUserInfo(type, nickname, headUrl,
						source);
			} catch (Exception e) {
				LoginLog.logVerbose("LOGIN_SDK",
						"保存昵称异常" + e.getMessage());
			}
			return info;
		}

		/**
		 * Nothing is shown once the activity is finishing or the task was cancelled. Status 1
		 * toasts the text returned by getToken. Status 0 updates the cached nickname and head URL
		 * and calls onUploadSuccess. Any other status is ignored, and this task never calls
		 * onUploadFail.
		 */
		@Override
		protected void onPostExecute(LoginInfo result) {
			if (activity.isFinishing() || isCancelled() || cancelled) {
				return;
			}
			if (exception != null || result == null) {
				ToastUtils.showToast(activity, R.string.network_login_unuseable);
			} else if (result.getStatus() == 1) {
					ToastUtils.showToast(activity, result.getToken());
			} else if (result.getStatus() == 0) {
				if (showToast) {
					ToastUtils.showToast(activity, "昵称修改成功");
				}
				String newnick = result.getAccount().nickname;
				String newImg = result.getAccount().headUrl;
				// The change event is tracked only when the returned nickname differs from the
				// cached one; for example, cached Tom and returned Tom give no event, but the
				// cache is written either way.
				if (!TextUtils.isEmpty(newnick)) {
					String oldnick = UserCenter.getInstance(activity).getCachedNick();
					if (!newnick.equals(oldnick)) {
						// 昵称提交
						ActionTracker.track(activity, "loginnickname", "modifysuc", LoginConstants.SOURCE);
					}
					UserCenter.getInstance(activity).setCachedNick(newnick);
				}
				if (!TextUtils.isEmpty(newImg)) {
					UserCenter.getInstance(activity).setCachedName(newImg);
				}
				if (callback != null) {
					callback.onUploadSuccess();
				}
			}

		}

	}

	/**
	 * 上传头像
	 */
	private class HeadUploadTask extends ConcurrentAsyncTask<String, Void, LoginInfo> {
		private int type;
		private AvatarFile headFile = null;
		private String source = null;
		/**
		 * Set when the user cancels the loading dialog, so a late server result is dropped in
		 * onPostExecute.
		 */
		private boolean cancelled = false;
		private Exception exception = null;
		/**
		 * Created once per task in onPreExecute and used both while uploading and for the retry
		 * prompt.
		 */
		private RequestLoadingDialog loadingDialog = null;
	

		public HeadUploadTask(int type, AvatarFile file, String source) {
			this.headFile = file;
			this.source = source;
			this.type = type;
		}

		/**
		 * Builds the form fields sent with the image, with the nickname field sent empty.
		 * Exceptions are logged and become a null result, which leads to the retry prompt.
		 */
		@Override
		protected LoginInfo doInBackground(String... params) {
			Map<String, String> serverparams = new HashMap<String, String>();
			serverparams.put("type", "" + type);
			serverparams.put("source", this.source);
			serverparams.put("nickname", "");
			LoginInfo info = null;
			try {
				info = LoginApi.uploadHeadImage(serverparams, headFile);
			} catch (Exception e1) {
				LoginLog.logVerbose("LOGIN_SDK",
						"上传头像异常" + e1.getMessage());
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new RequestLoadingDialog(activity);
				loadingDialog
						.setCancelInterceptor(new RequestLoadingDialog.CancelInterceptor() {
							@Override
							public boolean onCancel() {
								cancelled = true;
								loadingDialog.dismissLoading();
								return true;
							}
						});

				loadingDialog
						.setStateListener(new RequestLoadingDialog.LoadingStateListener() {

							@Override
							public void onPositiveClick(
									RequestLoadingDialog.State state,
									Object obj) {
								// Retry starts a fresh task with the same arguments; that task
								// shows its own dialog and is not stored in headTask.
								loadingDialog.dismissLoading();
								new HeadUploadTask(
										type,
										headFile,
										source)
										.execute(new String[0]);
							}

							@Override
							public void onNegativeClick(
									RequestLoadingDialog.State state,
									Object obj) {
								// Declining a retry is the only path in this class that calls
								// onUploadFail.
								loadingDialog.dismissLoading();
								if (callback != null) {
									callback.onUploadFail();
								}
							}
						});
				loadingDialog.showLoading("头像上传中...");
			}
		}

		/**
		 * A null result, an error or status 1 all lead to the retry prompt rather than a toast. On
		 * status 0 the returned head URL is cached, the dialog closed and onUploadSuccess called.
		 * Other statuses leave the dialog as it is.
		 */
		@Override
		protected void onPostExecute(LoginInfo result) {
			if (activity.isFinishing() || isCancelled() || cancelled) {
				return;
			}
			if (exception != null || result == null) {
				showRetryDialog();
			} else if (result.getStatus() == 1) {
				showRetryDialog();
			} else if (result.getStatus() == 0) {
				if (result.getAccount() != null && !TextUtils.isEmpty(result.getAccount().headUrl)) {
					String url = result.getAccount().headUrl;
					UserCenter.getInstance(activity).setCachedName(url);
				}
				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}
				if (callback != null) {
					callback.onUploadSuccess();
				}
			}
		}

		/**
		 * The prompt replaces the loading view only while the dialog is still loading, so a dialog
		 * the user already cancelled or dismissed is not reopened.
		 */
		private void showRetryDialog() {
			if (loadingDialog != null && loadingDialog.getState() == RequestLoadingDialog.State.Loading) {
				loadingDialog.showPrompt("",
						"头像上传失败，是否重试?", "重试", "取消");
			}
		}
	}

	/**
	 * If a cancelled task's onPostExecute still runs, the isCancelled check makes it return early,
	 * so no toast, cache write or callback follows.
	 */
	public void cancel() {
		if (headTask != null && !headTask.isCancelled()) {
			headTask.cancel(true);
		}
		if (nicknameTask != null && !nicknameTask.isCancelled()) {
			nicknameTask.cancel(true);
		}
	}

	/**
	 * Implemented by the caller; in this class only the image upload can report failure.
	 */
	public interface UploadCallback {
		void onUploadFail();

		void onUploadSuccess();
	}
}
