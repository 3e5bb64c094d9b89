/*
 * Takes a picture chosen on the device and uses a TensorFlow Lite detector on a background thread
 * to check that it holds a recognised object. It then marks that object on screen, compresses and
 * uploads the picture, and opens DetectorListActivity with the server's results. Control passes
 * from setImgResult to recognizeImage, handleRecognizeResult, bitmap2File and uploadBitmapHttp,
 * each step starting the next from its result. initView must run before initData, because the work
 * initData starts uses mDisposables and the loading animations created there. Most failure
 * branches end in recognizeFail, which stops the pulsing, closes the screen and shows a toast.
 */
package com.dortefen.guchejia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.ai.tensor.AiConstants;
import com.dortefen.guchejia.ai.tensor.activity.DetectorListActivity;
import com.dortefen.guchejia.ai.tensor.env.ImageUtils;
import com.dortefen.guchejia.ai.tensor.model.ImgDataBean;
import com.dortefen.guchejia.ai.tensor.tf.Classifier;
import com.dortefen.guchejia.ai.tensor.tf.TFLiteObjectDetectionAPIModel;
import com.dortefen.guchejia.ai.tensor.utils.CompressHelper;
import com.dortefen.guchejia.ai.tensor.utils.CompressImageUtil;
import com.dortefen.guchejia.carlist.utils.GlideUtils;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.DetectResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.guchejia.utils.ImageUtil;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    /**
     * Content Uri read from the "data" extra; when it is null, setImgResult returns without
     * decoding anything.
     */
    private Uri mUri;
    /**
     * Stays null if loading the model throws; detection then fails inside the map step and ends in
     * recognizeFail.
     */
    private Classifier detector;
    private ImageView imageview;
    /**
     * Full-size, rotation-corrected picture; it is set before detection starts and used by
     * drawBorder as the picture to draw on.
     */
    private Bitmap mCopyBitmp;
    /**
     * Holds the detection and compression pipelines so onDestroy can dispose them.
     */
    private CompositeDisposable mDisposables;

    private ImageView imageViewSmall;
    private ImageView imageViewBig;
    /**
     * Two opposite pulses played on imageViewSmall and imageViewBig while work is in progress.
     */
    private ScaleAnimation scaleAnimationSmall,scaleAnimationBig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Created here, before initData can add subscriptions to it.
        mDisposables = new CompositeDisposable();
        imageview = findViewById(R.id.iv);

        imageViewSmall = findViewById(R.id.iv_oval_small);
        imageViewBig = findViewById(R.id.iv_oval_big);

        findViewById(R.id.iv_camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                AlbumActivity.this.finish();
            }
        });
        initAnim();
    }



    @Override
    protected void initData(List<DCtrl> ctrlList) {
        mUri = getIntent().getParcelableExtra("data");
        try {
            // The model and label files come from the app assets; the 300 passed here matches the
            // 300 by 300 size recognizeImage scales each picture to. An IOException is only
            // printed, which leaves detector null.
            detector =
                    TFLiteObjectDetectionAPIModel.create(
                            getAssets(), "car_liteunit8.tflite", "file:///android_asset/label_map_1205.txt", 300, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setImgResult();
    }

    private void setImgResult() {
        try {
            showLoading();
            if (mUri == null) {
                return;
            }
            // The file path serves the rotation lookup and Glide, while the bitmap itself is
            // decoded from the Uri stream.
            String path = ImageUtils.getFilePathFromContentUri(mUri, this);
            InputStream in = getContentResolver().openInputStream(mUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            // When the degree read for path is non-zero, the bitmap is turned by that many degrees
            // before detection, so drawBorder and the upload both use the turned image.
            int degree = ImageUtils.readPictureDegree(path);
            if (degree != 0) {
                bitmap = ImageUtil.rotateBitmapByDegree(bitmap, degree);
            }
            GlideUtils.loadImageView(getApplicationContext(),path,imageview);
            // Must be set before recognizeImage, since drawBorder later copies this field.
            mCopyBitmp = bitmap;
            recognizeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            recognizeFail(getResources().getString(R.string.recognize_fail));
        }
    }

    private void recognizeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // The scaling and detection in map run on an io thread, because subscribeOn acts on the
        // upstream wherever it is placed. Both consumers run on the main thread after observeOn,
        // so they may touch views.
        mDisposables.add(Observable.just(bitmap)
                .map(new Function<Bitmap, ImgDataBean>() {
                    @Override
                    public ImgDataBean apply(Bitmap bitmap) throws Exception {
                        // The detector sees only a 300 by 300 copy; the original travels in
                        // ImgDataBean so it can be saved and the box can be scaled back up.
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                        return new ImgDataBean(bitmap,resizeBitmap,detector.recognizeImage(resizeBitmap));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ImgDataBean>() {
                    @Override
                    public void accept(ImgDataBean imgDataBean) throws Exception {
                        handleRecognizeResult(imgDataBean.getRecognitions(), imgDataBean.getOriginBitmap(), imgDataBean.getRecoginBitmap());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        recognizeFail(getResources().getString(R.string.recognize_fail));
                    }
                }));
    }

    /**
     * 处理识别结果
     */
    private void handleRecognizeResult(List<Classifier.Recognition> recognitions, Bitmap originBitmap, Bitmap recognBitmap) {
        if (recognitions == null) {
            return;
        }

        // 0.8 stays only when MODE matches none of the cases. For example, under TF_OD_API a top
        // confidence of 0.6 passes the 0.5 bar, while under MULTIBOX anything from 0.1 passes.
        float minimumConfidence = 0.8f;
        switch (AiConstants.MODE) {
            case TF_OD_API:
                minimumConfidence = 0.5f;
                break;
            case MULTIBOX:
                minimumConfidence = 0.1f;
                break;
            case YOLO:
                minimumConfidence = 0.25f;
                break;
        }

        // Only the first recognition is compared with the threshold; an empty list goes through
        // neither branch, so the screen stays open with the animation running.
        if (recognitions.size() > 0) {

            Classifier.Recognition r = recognitions.get(0);
            if (r.getConfidence() >= minimumConfidence) {
                imageview.setVisibility(View.VISIBLE);
                // drawBorder marks the box on screen, while the upload starts from the full-size
                // original rather than the 300 by 300 copy.
                drawBorder(recognBitmap, r.getLocation());
                bitmap2File(originBitmap);
            } else {
                recognizeFail(getResources().getString(R.string.recognize_fail));
            }
        }

    }

    private void bitmap2File(Bitmap bitmap) {
        mDisposables.add(Observable.just(bitmap).map(new Function<Bitmap, File>() {
            @Override
            public File apply(Bitmap bitmap) throws Exception {
                // Writes the original at full size, then compresses it into a file named "album"
                // in the same directory; the compressed file is what gets uploaded.
                String filePath = CompressImageUtil.saveBitmap(bitmap, "album");
                File file = new File(filePath);
                File file1 =new CompressHelper.Builder(AlbumActivity.this)
                        .setDestinationDirectoryPath(file.getParent())
                        .setFileName("album")
                        .build()
                        .compressToFile(file);
                return file1;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        uploadBitmapHttp(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        recognizeFail(getResources().getString(R.string.recognize_fail));
                    }
                }));
    }


    /**
     * 上传到后台
     */
    private void uploadBitmapHttp(File file) {

        try {


            // A missing or zero-length file returns here without a message and without closing the
            // screen.
            if (file == null || file.length() == 0) {
                return;
            }

            CarHttp.viewCar(file, new BaseCallBack<DetectResponse>() {
                @Override
                public void onError(int errorCode, Exception exception) {
                    super.onError(errorCode, exception);
                    recognizeFail(getResources().getString(R.string.recognize_fail));
                }


                @Override
                public void onResponse(DetectResponse response) {
                    super.onResponse(response);
                    // A non-empty list is handed to DetectorListActivity under the "list" extra
                    // and this screen closes, so going back skips it.
                    if (response != null && response.data != null && response.data.list != null && response.data.list.size() > 0) {


                        Intent intent = new Intent(AlbumActivity.this, DetectorListActivity.class);
                        intent.putExtra("list", response.data.list);
                        startActivity(intent);
                        finish();

                    } else {
                        // A response with code "100" and no list leaves the screen as it is; any
                        // other code, or a null response, ends through recognizeFail.
                        if (response != null) {
                            if (!"100".equals(response.code)) {
                                recognizeFail(getResources().getString(R.string.recognize_fail));
                            }
                        } else {
                            recognizeFail(getResources().getString(R.string.recognize_fail));
                        }

                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request arrive here; they stop the
            // animation but keep the screen open.
            hideLoading();
            e.printStackTrace();
        }
    }

    private void drawBorder(Bitmap recognBitmap, RectF location) {
        // copyBitmap is the 300 by 300 detection input and is used only for its size; drawing
        // happens on a fresh mutable copy of mCopyBitmp, since Canvas needs a mutable bitmap and
        // the stored original stays unmarked.
        Bitmap copyBitmap = recognBitmap.copy(Bitmap.Config.ARGB_8888, true);
        //这里使用原始的CopyBitmap
        Bitmap copyBitmap2 = mCopyBitmp.copy(Bitmap.Config.ARGB_8888, true);

        // The stroke width divides width by density as integers before multiplying: a picture 1200
        // pixels wide at density 480 gives 1200 / 480 = 2, times 3 = 6 pixels. A picture narrower
        // than its density gives 0, which Android draws as a hairline.
        Paint mImagePaint = new Paint();
        mImagePaint.setColor(Color.WHITE);
        mImagePaint.setStyle(Paint.Style.STROKE);
        mImagePaint.setAntiAlias(true);
        //以下边框极其圆滑
        mImagePaint.setStrokeWidth(copyBitmap2.getWidth() / copyBitmap2.getDensity() * 3);
        mImagePaint.setStrokeCap(Paint.Cap.ROUND);
        mImagePaint.setStrokeJoin(Paint.Join.ROUND);
        mImagePaint.setStrokeMiter(100);

        Canvas canvas = new Canvas(copyBitmap2);

        RectF location2 = new RectF();
        // The box comes in 300 by 300 detection coordinates and is scaled back by these ratios.
        // For a 1200 by 900 original, wR is 4 and hR is 3, so a box at left 30, top 50, width 100,
        // height 60 becomes left 120, top 150, right 520, bottom 330.
        float wR = copyBitmap2.getWidth() * 1.0f / copyBitmap.getWidth();
        float hR = copyBitmap2.getHeight() * 1.0f / copyBitmap.getHeight();
        location2.left = location.left * wR;
        location2.top = location.top * hR;
        location2.right = location2.left + location.width() * wR;
        location2.bottom = location2.top + location.height() * hR;
        // The corner radius of 2 is measured in pixels of the full-size picture, so it barely
        // shows on large images.
        canvas.drawRoundRect(location2, 2, 2, mImagePaint);
        imageview.setImageBitmap(copyBitmap2);
    }


    private void initAnim(){
        // Both animations pivot on the view centre and run 500 ms each way without end. The small
        // view shrinks from 2x to 1x while the big one grows from 1x to 2x, so the two pulse in
        // opposite phase until hideLoading.
        scaleAnimationSmall = new ScaleAnimation(2.0f,1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimationSmall.setDuration(500);
        scaleAnimationSmall.setFillAfter(true);
        scaleAnimationSmall.setFillBefore(true);
        scaleAnimationSmall.setRepeatMode(Animation.REVERSE);
        scaleAnimationSmall.setRepeatCount(Animation.INFINITE);

        scaleAnimationBig = new ScaleAnimation(1.0f,2.0f,1.0f,2.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimationBig.setDuration(500);
        scaleAnimationBig.setFillAfter(true);
        scaleAnimationBig.setFillBefore(true);
        scaleAnimationBig.setRepeatMode(Animation.REVERSE);
        scaleAnimationBig.setRepeatCount(Animation.INFINITE);
    }

    private void showLoading(){
        imageViewSmall.startAnimation(scaleAnimationSmall);
        imageViewBig.startAnimation(scaleAnimationBig);
    }

    private void hideLoading(){
        // Clearing each view and cancelling each animation stops the endless repeat and drops the
        // scale that setFillAfter would otherwise keep.
        imageViewSmall.clearAnimation();
        scaleAnimationSmall.cancel();
        imageViewBig.clearAnimation();
        scaleAnimationBig.cancel();
    }

    private void recognizeFail(String msg){

        // Stops the pulsing and closes the screen before showing the recognize_fail text centred.
        hideLoading();
        finish();
        ToastUtils.centerShowToast(this,getResources().getString(R.string.recognize_fail), Toast.LENGTH_SHORT);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any detection or compression still pending, so their consumers do not
        // run for a destroyed activity; the null check covers destruction before initView ran.
        if (mDisposables != null) {
            mDisposables.clear();
        }
    }
}
