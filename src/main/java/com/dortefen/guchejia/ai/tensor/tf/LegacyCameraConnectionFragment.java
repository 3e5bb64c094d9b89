/*
 * Shows a live back-camera preview on a TextureView using the legacy Camera API and hands preview
 * frames to a supplied PreviewCallback, with a square scan border, AI/AR mode buttons, a torch
 * toggle and an album picker on top. Each resume starts a background thread, adds a snow animation
 * view and opens the camera once the texture is available; each pause releases the camera, stops
 * the thread and removes the animation. On the first resume only, frames are withheld for three
 * seconds while the border and tips show, and then endCountDown attaches the callback and starts
 * the animation. Picked photos can be cropped first and are then opened in AlbumActivity.
 */
package com.dortefen.guchejia.ai.tensor.tf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AlbumActivity;
import com.dortefen.guchejia.ai.tensor.AiConstants;
import com.dortefen.guchejia.ai.tensor.env.ImageUtils;
import com.dortefen.guchejia.ai.tensor.env.Logger;
import com.dortefen.guchejia.ai.tensor.utils.CameraUtils;
import com.dortefen.guchejia.ai.tensor.view.AutoFitTextureView;
import com.dortefen.guchejia.ai.tensor.view.SnowAnimView;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class LegacyCameraConnectionFragment extends Fragment {

    private static final Logger LOGGER = new Logger();

    /**
     * View references are bound in onViewCreated, so they are null until the view exists.
     */
    private ImageView ivBack;
    private ImageView albumIV;
    private ImageView ivAI, ivAR, ivScanBorder, ivCameraFlash;
    private TextView tvAI, tvAR, tvTips;
    /**
     * True until the first three-second countdown ends; while true, initCamera opens the preview
     * without attaching imageListener.
     */
    private boolean isFirst = true;
    /**
     * Empty until the user taps the AI or AR button, then "AI" or "AR"; read by callers through
     * setType.
     */
    private String scanType = "";
    private HandlerThread backgroundThread;
    private Camera camera;
    /**
     * Gets preview frames through setPreviewCallbackWithBuffer, so it only sees frames once the
     * countdown has ended.
     */
    private Camera.PreviewCallback imageListener;
    private RelativeLayout rlAnimation;
    private SnowAnimView snowAnimView;
    private LinearLayout llAR;
    private FrameLayout flRoot;
    private Size desiredSize;
    /**
     * Created once on the first resume and cleared on each pause, which cancels a countdown that
     * has not fired yet.
     */
    private CompositeDisposable mCompositeDisposable;
    private OrientationEventListener mOrientation;
    /**
     * Updated by the orientation listener only while it is enabled, between onResume and onPause.
     */
    private int mLastOrientation;
    private AutoFitTextureView textureView;

    /**
     * Maps a display rotation constant to a degree value, for example ROTATION_90 to 0 and
     * ROTATION_270 to 180.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Saved from the first availability callback so resetCamera can reopen the camera on a texture
     * that already exists.
     */
    private SurfaceTexture mSurfaceTexture;
    private int mWidth, mHeight;

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onSurfaceTextureAvailable(
                        final SurfaceTexture texture, final int width, final int height) {
                    // The texture and size are stored before opening the camera so a later resume
                    // can call initCamera without waiting for this callback again.
                    mSurfaceTexture = texture;
                    mWidth = width;
                    mHeight = height;
                    initCamera(texture, width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(final SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(
                        final SurfaceTexture texture, final int width, final int height) {
                }

                @Override
                public void onSurfaceTextureUpdated(final SurfaceTexture texture) {
                }
            };

    /**
     * The layout identifier to inflate for this Fragment.
     */
    private int layout;

    /**
     * Keeps the frame callback, the layout resource to inflate and a requested size; the view is
     * built later in onCreateView.
     */
    public LegacyCameraConnectionFragment(
            final Camera.PreviewCallback imageListener,
            final int layout,
            final Size desiredSize) {
        this.imageListener = imageListener;
        this.layout = layout;
        this.desiredSize = desiredSize;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        textureView = view.findViewById(R.id.texture);
        ivBack = view.findViewById(R.id.iv_camera_back);
        ivCameraFlash = view.findViewById(R.id.iv_camera_flash);
        ivAI = view.findViewById(R.id.iv_ai_scan);
        ivAR = view.findViewById(R.id.iv_ar_scan);
        tvAI = view.findViewById(R.id.tv_ai_scan);
        tvAR = view.findViewById(R.id.tv_ar_scan);
        llAR = view.findViewById(R.id.ll_ar_scan);

        albumIV = view.findViewById(R.id.iv_phone_album);
        ivScanBorder = view.findViewById(R.id.iv_scan_border);
        tvTips = view.findViewById(R.id.tv_tips);

        flRoot = view.findViewById(R.id.fl_root);
        rlAnimation = view.findViewById(R.id.rl_animation);

        //切成正方形
        ViewGroup.LayoutParams layoutParams = ivScanBorder.getLayoutParams();
        // The border is a square whose side is four fifths of the screen width, for example 864 px
        // on a 1080 px wide screen.
        layoutParams.width = DisplayUtil.getScreenWidth(getActivity()) * 4 / 5;
        layoutParams.height = DisplayUtil.getScreenWidth(getActivity()) * 4 / 5;
        ivScanBorder.setLayoutParams(layoutParams);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                getActivity().finish();
            }
        });

        ivAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Highlights AI and dims AR; only the stored mode changes, and the camera keeps
                // running.
                ivAI.setBackgroundResource(R.drawable.icon_ai_scan);
                tvAI.setTextColor(Color.parseColor("#FF7250"));
                ivAR.setBackgroundResource(R.drawable.icon_ar_white);
                tvAR.setTextColor(Color.parseColor("#FFFFFF"));

                scanType = "AI";
            }
        });

        ivAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                ivAI.setBackgroundResource(R.drawable.icon_ai_scan_white);
                tvAI.setTextColor(Color.parseColor("#FFFFFF"));
                ivAR.setBackgroundResource(R.drawable.icon_ar_orange);
                tvAR.setTextColor(Color.parseColor("#FF7250"));

                scanType = "AR";
            }
        });

        ivCameraFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // The tag records the torch state: "unSelect" means off, so this tap turns the
                // torch on; any other tag turns it off.
                if (ivCameraFlash.getTag().equals("unSelect")) {
                    //开启闪光灯
                    turnLightOn(camera);
                    ivCameraFlash.setImageResource(R.mipmap.icon_ai_flash);
                    ivCameraFlash.setTag("Select");
                } else {
                    ivCameraFlash.setImageResource(R.mipmap.icon_ai_flash_close);
                    ivCameraFlash.setTag("unSelect");
                    //关闭闪光灯
                    turnLightOff(camera);
                }
            }
        });


        // Opens the system image picker; the result comes back in onActivityResult under request
        // code 222.
        albumIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 222);
            }
        });

        //初始化旋转角度
        mOrientation = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation != ORIENTATION_UNKNOWN) {
                    // Adds 90 to the sensor angle before rounding, so a reading of 30 degrees is
                    // passed on as 120.
                    mLastOrientation = CameraUtils.roundOrientation(rotation + 90);
                }
            }
        };
    }


    public interface TypeCallBack {
        void getType(String scanType);
    }

    /**
     * Calls the callback at once with the current mode, which is an empty string if no mode button
     * has been tapped.
     */
    public void setType(TypeCallBack typeCallBack) {
        typeCallBack.getType(scanType);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        WmdaAgent.onFragmentResumed(this);
        super.onResume();

        // The thread is started before the camera so that onPause can always quit and join it.
        startBackgroundThread();
        // A new animation view is created and added on every resume because onPause removes the
        // previous one.
        snowAnimView = new SnowAnimView(getActivity(), rlAnimation);
        flRoot.addView(snowAnimView);
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Needs mCompositeDisposable to be set up above, because on the first resume the countdown
        // is added to it.
        resetCamera();
        mOrientation.enable();
    }

    @Override
    public void onPause() {
        WmdaAgent.onFragmentPaused(this);
        // Releases the camera before stopping the thread and before the animation is torn down.
        stopCamera();
        stopBackgroundThread();
        super.onPause();

        mOrientation.disable();
        snowAnimView.stopAnim(rlAnimation);
        flRoot.removeView(snowAnimView);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initCamera(SurfaceTexture surface, int width, int height) {
        // Opens the first back-facing camera found by getCameraId.
        camera = Camera.open(getCameraId());

        // 镜头对焦
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Size[] mPreviewSize = new Size[mSupportedPreviewSizes.size()];
        {
            int i = 0;
            for (Camera.Size s : mSupportedPreviewSizes) {
                mPreviewSize[i++] = new Size(s.width, s.height);
            }
        }
        // 根据选出的PreviewSize, 来设定CameraView的比例
        Camera.Size mVideoSize = ImageUtils.getOptimalPreviewSize(mSupportedPreviewSizes, height, width);

        parameters.setPreviewSize(mVideoSize.width, mVideoSize.height);
        // 设置camera预览为竖屏
        camera.setDisplayOrientation(90);

        // All parameter changes take effect only here, before the texture is attached and the
        // preview starts.
        camera.setParameters(parameters);
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException t) {
            t.printStackTrace();
        }

        // The preview size is read back from the camera so the buffer matches the size actually
        // applied.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();

        // With only one buffer queued, each later frame arrives only after a buffer has been
        // queued again with addCallbackBuffer.
        int yuvBytes = ImageUtils.getYUVByteSize(previewSize.height, previewSize.width);
        // 设置预览照片的缓存
        camera.addCallbackBuffer(new byte[yuvBytes]);

        // The view takes the aspect ratio of the available surface, not of the chosen preview
        // size.
        textureView.setAspectRatio(width, height);
        // On the first run the callback is left off until endCountDown attaches it.
        if (!isFirst) {
            camera.setPreviewCallbackWithBuffer(imageListener);
        }
        camera.startPreview();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopBackgroundThread() {

        // quitSafely lets queued messages finish, and join waits for the thread to end; if
        // interrupted, the field keeps the old thread.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
        } catch (final InterruptedException e) {
            LOGGER.e(e, "Exception!");
        }
    }

    protected void stopCamera() {
        // The callback is cleared before release so no frame is delivered to a released camera;
        // the field is nulled so a second call does nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Gets the ID of the camera to use.
     *
     * @return the ID of the camera.
     */
    private int getCameraId() {
        // Returns the index of the first back-facing camera, or -1 when none is found.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int pos = 0; pos < numberOfCameras; pos++) {
            Camera.getCameraInfo(pos, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = pos;
                break;
            }
        }
        return cameraId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 222 is the album pick and 224 is the crop; both need a non-null result intent.
        if (requestCode == 222 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri returnUri = data.getData();
                    // Depending on AiConstants.NEED_CUT, the picked image is either cropped first
                    // or sent straight to AlbumActivity.
                    if (AiConstants.NEED_CUT) {
                        startPhoneZoom(returnUri);
                    } else {
                        go2Album(returnUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while handling the picked image shows a short
                    // recognition-failure toast.
                    ToastUtils.centerShowToast(getActivity(), getResources().getString(R.string.recognize_fail), Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == 224 && data != null) {
            Bundle extras = data.getExtras();
            // The crop activity returns the cropped bitmap in the "data" extra because
            // startPhoneZoom asks for return-data.
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                // The bitmap is stored in the media store and the returned content string is
                // parsed into a Uri for AlbumActivity.
                Uri bitmapToUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photo, null, null));
                go2Album(bitmapToUri);
            }
        }
    }

    private void go2Album(Uri uri) {
        Bundle bundle = new Bundle();
        // AlbumActivity receives the image Uri under the key "data".
        bundle.putParcelable("data", uri);
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startPhoneZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On Android N and later, read permission on the Uri is granted to the crop activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 300 by 300 pixels.
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        // The result arrives in onActivityResult under request code 224.
        startActivityForResult(intent, 224);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void resetCamera() {

        // On a later resume the texture may still be available and no availability callback
        // follows, so the camera is opened directly with the saved texture and size.
        if (textureView.isAvailable()) {
            initCamera(mSurfaceTexture, mWidth, mHeight);
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }

        if (isFirst) {
            // Observable.timer emits a single 0 after three seconds, so the check below passes and
            // endCountDown runs on the main thread.
            mCompositeDisposable.add(Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong < 1L) {
                                endCountDown();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    }));
        } else {
            // After the first countdown, every resume starts the animation at once.
            startSnowAnim();
        }
    }

    private void endCountDown() {
        // Hides the square border and the tips once the countdown ends.
        ivScanBorder.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);

        // The listener is set again so a texture that appears after the countdown still opens the
        // camera.
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        // The camera can still be unopened here if the texture was not yet available; initCamera
        // then attaches the callback because isFirst is false.
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(imageListener);
        }
        isFirst = false;
        startSnowAnim();
    }

    private void startSnowAnim() {
        // Does nothing while the fragment is detached or hidden.
        if (isDetached() || isHidden()) {
            return;
        }

        rlAnimation.setVisibility(View.VISIBLE);
        snowAnimView.startAnim();
    }

    /**
     * 打开闪光灯
     **/
    private void turnLightOn(Camera mCamera) {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        // Torch mode is set only when it is not already active and the camera supports it.
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }
    /**
     * 关闭闪光灯
     **/
    private void turnLightOff(Camera mCamera) {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        // Turns the flash off only when it is not already off and the camera supports the off
        // mode.
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

}
