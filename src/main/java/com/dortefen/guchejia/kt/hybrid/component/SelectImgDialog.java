/*
 * Shows a bottom sheet that lets the user take a photo or pick one from the gallery, then
 * compresses and uploads the chosen image and hands its network and local paths back as JSON. A
 * camera or gallery tap asks for the permission, closes the sheet, and on grant launches the
 * system activity for a result with TAKE_PHOTO or SELECT_PHOTO. The host activity must pass its
 * activity result to handlePic, which resolves a file path and calls uploadImg. setData and
 * setFileListener have to be called before an upload response arrives, since the response handler
 * reads both. A loading dialog is shown when an upload starts and is hidden when the request fails
 * or returns.
 */
package com.dortefen.guchejia.kt.hybrid.component;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import car.wuba.saas.tools.PackageNameChecker;

import com.mob.tools.utils.DeviceHelper;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.DialogWindow;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.kt.hybrid.bean.PicSelectBean;
import com.dortefen.guchejia.net.utils.FileUploadUtils;
import com.dortefen.guchejia.utils.Compressor;
import com.dortefen.guchejia.utils.PermissionUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImgDialog implements View.OnClickListener{
    private Activity mAct;
    private Dialog mDialog;
    private LinearLayout mView;
    private TextView tvCamera;
    private TextView tvCancel;
    private TextView tvGallery;
    /**
     * Request codes for the camera and gallery activities; handlePic matches the returned request
     * code against them.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int SELECT_PHOTO = 2;
    private LoadingDialog mLoadingDialog;
    private PicSelectBean mPicSelectBean;
    /**
     * Written by take_photo and read in handlePic after the camera returns. It is set when
     * external storage is mounted and cleared otherwise.
     */
    private File outputImagepath;

    /**
     * The listener receives the JSON built after each successful upload, so it must be set before
     * a response arrives.
     */
    public void setFileListener(OnUploadFileListener fileListener) {
        mFileListener = fileListener;
    }

    private OnUploadFileListener mFileListener;

    public SelectImgDialog(Activity activity){
        mAct = activity;
        init();
    }

    /**
     * Supplies the paramname copied into every upload result; it must be set before an upload
     * response arrives.
     */
    public void setData(PicSelectBean picSelectBean){
        mPicSelectBean = picSelectBean;
    }

    private void init(){
        mDialog = new Dialog(mAct, R.style.mask_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mView = (LinearLayout) View.inflate(mAct, R.layout.dialog_select_img,null);
        tvCamera = (TextView) mView.findViewById(R.id.tv_camera);
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvGallery = (TextView) mView.findViewById(R.id.tv_gallery);
        tvCancel.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        mDialog.setContentView(mView);  //设置对话框内容为布局文件，布局文件为一个LinearLayout
        mDialog.setFeatureDrawableAlpha(0,0);
        // The window spans the full width and sits at the bottom, so the sheet is docked to the
        // lower edge of the screen.
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        mLoadingDialog = new LoadingDialog(mAct);
    }

    public void show(){
        mDialog.show();
    }
    public void dismiss(){
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public SelectImgDialog setCanceledOnTouchOutside(boolean isCanceled) {
        mDialog.setCanceledOnTouchOutside(isCanceled);
        return this;
    }

    public SelectImgDialog setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
        return this;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Camera and gallery close the sheet right after starting the permission request; the
        // grant result arrives later in the callback.
        switch (v.getId()){
            case R.id.tv_camera:
                goCamera();
                dismiss();
                break;
            case R.id.tv_gallery:
                chooseImg();
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void goCamera(){
        PermissionUtils.getInstance().requestPermission(mAct, new String[]{Manifest.permission.CAMERA}, 3,
                new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        // Only the first grant result is checked.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            WuBaLog.i("相机授权成功");
                            take_photo();
                        } else {
                            // On denial a prompt is shown. Its left button opens this app's
                            // details page in settings when PackageNameChecker accepts the package
                            // name, and the accessibility settings otherwise.
                            new DialogWindow.Builder(mAct)
                                    .setContent("请在设置中开启“行云助手”的相机权限")
                                    .setLeftText("前往设置")
                                    .setListenLeft(new DialogWindow.ImplLeftClick() {
                                        @Override
                                        public void leftClick(DialogWindow dialogWindow) {
                                            Intent intent = new Intent();
                                            if(PackageNameChecker.isValid(mAct.getPackageName())){
                                                Uri packageURI = Uri.parse("package:" + mAct.getPackageName());
                                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(packageURI);
                                            } else {
                                                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                            }
                                            mAct.startActivity(intent);
                                        }
                                    })
                                    .setRightText("取消")
                                    .build().showPopupView();
                        }
                    }
                });
    }

    private void take_photo() {
        int SDK_INT = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first so a path from an earlier shot cannot be uploaded. Without mounted storage
        // the camera starts with no output target, and handlePic then skips the upload.
        outputImagepath = null;
        if (hasSdcard()){
            // The name comes from the current time to the second, so two shots in the same second
            // map to the same file.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            outputImagepath = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename + ".jpg");
            // Below API 24 a file Uri is handed to the camera directly. From API 24 on, a
            // MediaStore row holding the path is inserted and its content Uri is passed instead,
            // because file Uris shared with other apps are rejected there.
            if (SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outputImagepath));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, outputImagepath.getAbsolutePath());
                Uri uri = DeviceHelper.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            }
        }
        mAct.startActivityForResult(intent,TAKE_PHOTO);

    }
    private void chooseImg(){
        PermissionUtils.getInstance().requestPermission(mAct, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4,
                new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            WuBaLog.i("相册授权成功");
                            // Picks from external image media, restricted to image types; the
                            // result comes back with SELECT_PHOTO.
                            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                            mAct.startActivityForResult(intent,SELECT_PHOTO);
                        } else {
                            new DialogWindow.Builder(mAct)
                                    .setContent("请在设置中开启“行云助手”的读写手机存储权限")
                                    .setLeftText("前往设置")
                                    .setListenLeft(new DialogWindow.ImplLeftClick() {
                                        @Override
                                        public void leftClick(DialogWindow dialogWindow) {
                                            Intent intent = new Intent();
                                            if(PackageNameChecker.isValid(mAct.getPackageName())){
                                                Uri packageURI = Uri.parse("package:" + mAct.getPackageName());
                                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(packageURI);
                                            } else {
                                                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                            }
                                            mAct.startActivity(intent);
                                        }
                                    })
                                    .setRightText("取消")
                                    .build().showPopupView();
                        }
                    }
                });
    }
    /**
     * Only the MEDIA_MOUNTED state counts as available storage; a read-only mount does not.
     */
    private boolean hasSdcard(){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Recreates the loading dialog only if it is null.
     */
    private void showLoading(){
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mAct);
        }
        mLoadingDialog.show();
    }
    private void hideLoading(){
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Called from the host's onActivityResult. Other request codes and non-OK results do nothing,
     * and a SELECT_PHOTO result with null data returns early.
     */
    public void handlePic(int requestCode, int resultCode, Intent data) throws IOException {
        if (requestCode == TAKE_PHOTO) {
            // The camera writes the photo to outputImagepath, so a cancelled shot or missing
            // storage uploads nothing.
            if (resultCode == Activity.RESULT_OK && outputImagepath != null) {
                showLoading();
                uploadImg(outputImagepath);
            }
        }else if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK){
            if (data == null) {
                return;
            }
            // From API 19 a picked image may come back as a document Uri that needs
            // provider-specific handling.
            if (Build.VERSION.SDK_INT >= 19) {  // SDK版本>= 19，调用此方法
                handleImageOnKitKat(data);
            } else {
                handleImageBeforeKitKat(data);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(mAct, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number; for example image:42 gives the
                // selection _id=42 against external images.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are numeric and are appended to the public downloads Uri.
                // A non-numeric id leaves imagePath null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // With no resolvable path nothing is uploaded, and no loading dialog has been shown yet.
        if (imagePath == null) {
            return;
        }
        try {
            uploadImg(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
            // uploadImg shows the loading dialog before compressing, so a failure there has to
            // hide it again.
            hideLoading();
        }
    }

    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        try {
            uploadImg(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first matching row. It returns null when the query gives no
     * cursor, no rows or no such column, and closes any cursor it got.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = mAct.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Shows loading, compresses the file, then uploads the compressed copy; OkHttp delivers both
     * callbacks on a background thread, not the UI thread.
     */
    private void uploadImg(final File originalFile) throws IOException {
        showLoading();
        WuBaLog.e(">>>>>原始"+originalFile.length());
        File file = new Compressor(mAct).compressToFile(originalFile);
        WuBaLog.e(">>>>>压缩"+file.length());
        FileUploadUtils.upload(file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(">>>>",String.valueOf(e.getMessage()));
                hideLoading();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed HTTP status closes the body to release the connection and ends without
                // calling the listener.
                if (!response.isSuccessful()) {
                    response.body().close();
                    hideLoading();
                    return;
                }
                // The body is taken as the stored image name and appended to the fixed image
                // prefix; for example a body of a.jpg makes networkPath end with /p1/big/a.jpg.
                String res = response.body().string();
                // Result shape: paramname from the picked bean plus imgarr holding one object with
                // networkPath and localPath; localPath is the original, uncompressed file.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("paramname",mPicSelectBean.getData().getParamname());
                    JSONArray jsonArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("networkPath","https://pic2.imagecdn.example/p1/big/"+res);
                    object.put("localPath",originalFile.getAbsolutePath());
                    jsonArray.put(object);
                    jsonObject.put("imgarr",jsonArray);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                mFileListener.onReturnUrl(jsonObject);
                WuBaLog.e(">>>>>"+jsonObject.toString());
                hideLoading();
            }
        });
    }

    /**
     * Releases the activity reference; the camera, gallery, result and loading paths all read
     * mAct.
     */
    public void onDestroy(){
        if (mAct != null){
            mAct = null;
        }
    }
    /**
     * Implemented by the host to receive the result JSON built after an upload returns.
     */
    public interface OnUploadFileListener{
        void onReturnUrl(JSONObject js);
    }
}
