/*
 * Runs the app's entry screen. init closes a duplicate launcher copy, then asks PermissionUtils
 * for location, phone-state and storage permissions, and start runs only when the three checked
 * results are all granted. On the first run start inflates a guide pager whose click goes home.
 * Otherwise it inflates the splash: a LaunchBean from CachUtils.getLuanch with code 100 and an
 * unexpired expire time gets an ad image and a 3-second countdown, and any other case waits 2000
 * ms. Each path ends in goHome or goLaunchWeb, which open MainActivity and finish this screen.
 */
package com.dortefen.guchejia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.LaunchAdapter;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.model.LaunchBean;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.guchejia.utils.FixMemLeak;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.PermissionUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.TimeUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {
    /**
     * Guide pager; set only on the first-run path.
     */
    private ViewPager vPager;
    private LaunchAdapter frgAdapter;
    /**
     * Countdown subscription. It is null until initCountDown runs and is cancelled by skip, an ad
     * tap, the end of the countdown or onDestroy.
     */
    private Subscription countDown;
    /**
     * Seconds left, recomputed on each tick as 3 minus the tick index.
     */
    private long mrun = 3;
    private boolean mIsFirst;
    /**
     * Splash views; they come only from the splash stub, so they stay null on the first-run path.
     */
    private TextView tvJump, tickTv;
    private ImageView ivPicture;
    /**
     * Grant flags for fine location (result index 0), phone state (index 2) and storage write
     * (index 3). start runs only when all three are true.
     */
    private boolean positionManifest, readManifest, ramManifest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initView() {
    }
    @Override
    public void init() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // When this activity is not the root of its task and was started by the launcher's MAIN
        // intent, another activity already sits below it. This extra copy then finishes without
        // asking for permissions or showing a splash.
        if (!isTaskRoot()) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (action != null) {
                    if (action.equals(Intent.ACTION_MAIN)) {
                        finish();
                        return;
                    }
                }
            }
        }
        initPermission();
    }

    private void initPermission() {
        // Results come back through onRequestPermissionsResult below, which passes them to
        // PermissionUtils along with request code 1.
        PermissionUtils.getInstance().requestPermission(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,}, 1,
                new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        // Indices follow the request array: 0 is fine location, 2 is phone state
                        // and 3 is storage write. Coarse location (1) and storage read (4) are not
                        // checked. The length tests keep a short result array from throwing at 2
                        // and 3.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            positionManifest = true;
                            WuBaLog.i("定位授权成功");
                        }
                        if (grantResults.length >= 3) {
                            if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                                readManifest = true;
                                WuBaLog.i("读取手机授权成功");
                            }
                        }
                        if (grantResults.length >= 4) {
                            if (grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                                ramManifest = true;
                                WuBaLog.i("读取手机内存卡授权成功");
                            }
                        }
                        // Any unset flag, for example location granted but phone state denied,
                        // shows a toast and closes this screen instead of continuing.
                        if (positionManifest && readManifest && ramManifest) {
                            start();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "请给予权限");
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array stops here and is never passed to PermissionUtils.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void start() {
        // The "has_come_app" flag decides the path: absent or false means first run. The flag is
        // written as true as soon as the guide is set up, so the guide shows at most once even if
        // the user leaves early.
        mIsFirst = !SharePreferencesUtils.getBoolean("has_come_app");
        if (mIsFirst) {
            // A ViewStub can be inflated only once, so start must not run twice in the same
            // activity instance.
            ViewStub guideStub = (ViewStub) findViewById(R.id.guide_stub);
            View inflate = guideStub.inflate();
            vPager = (ViewPager) inflate.findViewById(R.id.vp);
            frgAdapter = new LaunchAdapter(this);
            frgAdapter.setOnClickListener(new LaunchAdapter.OnClickListener() {
                @Override
                public void onclick() {
                    goHome();
                }
            });
            vPager.setAdapter(frgAdapter);
            SharePreferencesUtils.saveBoolean("has_come_app", true);
            mIsFirst = false;
        } else {
            ViewStub splashStub = (ViewStub) findViewById(R.id.splash_stub);
            View inflate = splashStub.inflate();
            tickTv = (TextView) inflate.findViewById(R.id.tv_time_text);
            tvJump = (TextView) inflate.findViewById(R.id.tv_jump);
            ivPicture = (ImageView) inflate.findViewById(R.id.iv_picture);
            // Skip cancels the countdown first, so a later tick cannot call goHome a second time.
            tvJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (countDown != null)
                        countDown.unsubscribe();
                    goHome();
                }
            });
            LaunchBean bean = CachUtils.getLuanch();
            // Only a bean with code 100 is used. A null bean, another code, an empty expire, a
            // past expire time or an unparseable one all fall back to showDefault.
            if (bean == null || bean.getCode() != 100) {
                Log.i("BBBB", "bean is null" + System.currentTimeMillis());
                showDefault();
            } else {
                try {
                    String expire = bean.getExpire();
                    if (!TextUtils.isEmpty(expire)) {
                        boolean overdue = TimeUtils.isOverdue(expire);
                        if (overdue) {
                            showDefault();
                        } else {
                            // The countdown starts before the image load is requested, so the 3
                            // seconds run from here whether or not the picture arrives.
                            initCountDown();
                            showAD(bean);
                        }
                    } else {
                        showDefault();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    showDefault();
                }
            }
        }
    }

    /**
     * Hides the three splash views and goes home after about 2000 ms. A worker thread sleeps, then
     * sends message 1 to MyHandler, which handles it on the thread that created it. An interrupted
     * sleep still sends the message, just earlier.
     */
    private void showDefault() {
        tvJump.setVisibility(View.GONE);
        tickTv.setVisibility(View.GONE);
        ivPicture.setVisibility(View.GONE);
        final MyHandler myHandler = new MyHandler(this);

        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks that would otherwise arrive after the screen is gone.
        super.onDestroy();
        if (countDown != null){
            countDown.unsubscribe();
        }
        FixMemLeak.fixLeak(this);
    }

    /**
     * With a picture URL, the image loads through Glide and a tap opens its target only when
     * picDirUrl is non-empty. The tap cancels the countdown first, then hands the URL to
     * goLaunchWeb.
     */
    private void showAD(LaunchBean bean) {
        tvJump.setVisibility(View.VISIBLE);
        tickTv.setVisibility(View.VISIBLE);
        ivPicture.setVisibility(View.VISIBLE);
        final LaunchBean launchBean = bean;
        if (launchBean != null && !TextUtils.isEmpty(launchBean.getPicUrl())) {
            String picUrl = launchBean.getPicUrl();
            ivPicture.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(this, picUrl, ivPicture, GlideUtils.GlideEnum.LaunchImg);
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    String picDirUrl = launchBean.getPicDirUrl();
                    if (!TextUtils.isEmpty(picDirUrl)) {
                        if (!countDown.isUnsubscribed())
                            countDown.unsubscribe();
                        goLaunchWeb(picDirUrl);
                    }
                }
            });
        } else {
            tvJump.setVisibility(View.GONE);
            tickTv.setVisibility(View.GONE);
            ivPicture.setVisibility(View.GONE);

            // No picture URL: the ad views are hidden and the app goes home after 2000 ms, unless
            // the user left the splash meanwhile.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing()) {
                        goHome();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Opens MainActivity with no extras and finishes this screen. The slide transition is
     * requested right after finish, which is where Android applies it to the closing activity.
     */
    private void goHome() {
        Log.i("BBBB", "goHome" + System.currentTimeMillis());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        LaunchActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Works like goHome, but adds the ad target to the MainActivity intent as the "launch_url"
     * extra.
     */
    private void goLaunchWeb(String picDirUrl) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("launch_url", picDirUrl);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Ticks every second from time zero on the io scheduler and delivers on the main thread. Ticks
     * 0, 1 and 2 show 3, 2 and 1. Tick 3 gives mrun 0, which cancels the subscription and goes
     * home, so the ad stays about 3 seconds. An error closes this screen without going home.
     */
    private void initCountDown() {
        countDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mrun = 3 - aLong;
                        if (mrun <= 0) {
                            if (countDown != null)
                                countDown.unsubscribe();
                            goHome();
                        } else {
                            tickTv.setText(mrun + "");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        finish();
                    }
                });
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep it reachable. The goHome
     * call still runs on the enclosing instance.
     */
    private class MyHandler extends Handler {
        WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // 1 is the only message sent. It is dropped once the weak reference has been
                // cleared or the activity is finishing.
                if (msg.what == 1) {
                    goHome();
                }
            }
        }
    }
}
