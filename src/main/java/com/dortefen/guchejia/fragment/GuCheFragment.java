/*
 * Builds the appraisal home screen: a page-state wrapper around a RecyclerView whose rows are
 * controllers (start-appraise form, appraisal history, gold appraiser, buy-car recommendations), a
 * right-side filter drawer, an animated number banner, and share and message buttons. Loading
 * starts in initData: the AB-test request ends in getData, which rebuilds the controller list and
 * fires the brand, history, location and filter loads; the resolved city then triggers the
 * appraiser request, which also carries the buy-car data. Three flags (banner, buy-car, brand)
 * track the first load, and changeFirstPage turns them into the loading, success or error state.
 * EventBus handlers feed picker results back into the start-appraise controller, and a version
 * check copies AR assets to external storage when needed.
 */
package com.dortefen.guchejia.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.compress.StoragePaths;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.MainActivity;
import com.dortefen.guchejia.activity.SelectCityActivity;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.ai.tensor.tf.DetectorActivity;
import com.dortefen.guchejia.carlist.utils.ActivityUtils;
import com.dortefen.guchejia.carlist.utils.PublicPreferencesUtils;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.common.view.DialogWindow;
import com.dortefen.guchejia.common.view.PageStateLayout;
import com.dortefen.guchejia.common.view.RandomTextView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GAppraiseHistoryCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GBuyCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GStartAppraiseBCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.dialog.NormalDialog;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.interfaces.AppBarStateChangeListener;
import com.dortefen.guchejia.kt.ctlr.MainAppraiserCtrl;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.BaseQingkuangEvent;
import com.dortefen.guchejia.model.CarBrand;
import com.dortefen.guchejia.model.CarColorEvent;
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.ConfigBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.RegTimeBean;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.model.TransferEvent;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.net.Response.ABTestResponse;
import com.dortefen.guchejia.net.Response.BuyCarResponse;
import com.dortefen.guchejia.net.Response.ConfigResponse;
import com.dortefen.guchejia.net.Response.GCarBrandResponse;
import com.dortefen.guchejia.net.Response.GZCntResponse;
import com.dortefen.guchejia.net.Response.LocationResponse;
import com.dortefen.guchejia.net.Response.MainAppraiseResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GBrandHttp;
import com.dortefen.guchejia.net.http.GCityHttp;
import com.dortefen.guchejia.net.http.HomeListHttp;
import com.dortefen.guchejia.net.utils.LocationUtils;
import com.dortefen.guchejia.utils.FileUtils;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.PermissionUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PageStateCallBack so the error page's retry reaches onErrorClick, and
 * ITalkUnReadCallBack so the bound talkVM can push unread message counts into onUnReadTotal.
 */
public class GuCheFragment extends BaseFragment implements PageStateLayout.PageStateCallBack, TalkInterface.ITalkUnReadCallBack {
    static public String PLANA = "WBERSHOUCHE_169_221519680";
    /**
     * getABTest compares the returned abId with PLANB: an equal id sets shouldShowBTestPage to
     * true, and any other id sets it to false.
     */
    static public String PLANB = "WBERSHOUCHE_169_384272137";
    /**
     * Sent with the camera and storage request in requestPermission and matched in
     * onRequestPermissionsResult; copyARModel uses its own code, 2, through PermissionUtils.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private GZCntResponse gzCntResponse;
    private DrawerLayout drawerLayout;

    private AppBarLayout mAppBar;
    private TextView textView;
    private WeakReference<TextView> weakReference;
    private SoftReference<TextView> srTitle = new SoftReference<>(textView);
    /**
     * Load flags for the first screen: 0 means pending, 1 succeeded, -1 failed. onErrorClick sets
     * all three back to 0. mIsGetBuyCar is written by the appraiser request as well as by the
     * buy-car and recommend requests, so whichever of these finishes last decides its value.
     */
    private int mIsGetBanner = 0;
    private int mIsGetBuyCar = 0;
    private int mIsGetBrand = 0;

    private RelativeLayout vPager;
    private RandomTextView tvRandom;
    private TextView tvRandomLeft;
    private TextView tvRandomRight;


    //是否展示B测试页面的标志位  默认为true
    public boolean shouldShowBTestPage = true;
    /**
     * Outer wrapper that switches between loading, error and content; every view of the screen is
     * looked up through it after setContentView.
     */
    private PageStateLayout mPageLayout;

    /**
     * Created anew on each getData call and always added first to mControllers, so it sits at
     * adapter position 0; the position > 0 checks in the insert and remove code depend on that.
     */
    private GStartAppraiseBCtrl gStartAppraiseCtrl;
    private GAppraiseHistoryCtrl gAppraiseHistoryCtrl;
    private GBuyCtrl gBuyCtrl;
    private MainAppraiserCtrl mMainAppriaseCtrl;

    private BaseRecyclerViewAdapter baseRecyclerViewAdapter;
    private ShareDialog shareDialog;
    private String carlineId;
    private String cityId;
    private String mModelId;

    private Map<String, String> truckBrandsMap = new HashMap<>();
    /**
     * 乘用车估价历史
     */
    private List<AppraiseHistoryBean> carHistoryList = new ArrayList<>();

    /**
     * 卡车估价历史
     */
    private List<AppraiseHistoryBean> truckHistoryList = new ArrayList<>();

    /**
     * 0 乘用车 其他卡车
     */
    private int currentCarType = -1;

    /**
     * One value per digit of the banner number, filled in initBanner and handed to the
     * RandomTextView.
     */
    private int[] mHomeNumber;

    //AR
    private String arPath;
    private LoadingDialog mLoadingDialog;

    /**
     * Inflates the content into the page-state layout, wires the list, drawer, app bar and
     * buttons, and binds the unread-count view model; initData then starts the requests.
     */
    @Override
    protected void initView(View rootView) {
        mPageLayout = (PageStateLayout) rootView.findViewById(R.id.guche_page_state_layout);
        // The content layout has to be inflated into the wrapper first, because every later
        // findViewById on hold searches that content.
        mPageLayout.setContentView(R.layout.fragment_guche_layout);
        mPageLayout.setNoBack(true);
        // Registers this fragment so the error page's retry button calls onErrorClick.
        mPageLayout.addCallBack(this);
        View hold = mPageLayout;

        tvRandom = (RandomTextView) hold.findViewById(R.id.tv_guche_home_banner_desc);
        tvRandomLeft = (TextView) hold.findViewById(R.id.tv_guche_home_banner_left_text);
        tvRandomRight = (TextView) hold.findViewById(R.id.tv_guche_home_banner_right_text);
        final RecyclerView recyclerView = (RecyclerView) hold.findViewById(R.id.fragment_group_content_recycler);

        // Keeps up to ten off-screen item views alive, so the few controller rows scroll back
        // without being rebound.
        recyclerView.setItemViewCacheSize(10);
        final MyLinearLayoutManager recyclerViewLayoutManager =new MyLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Rows are added and removed often, via addData and remove, as responses arrive; turning
        // off the animations keeps those inserts from sliding or fading.
        closeDefaultAnimator(recyclerView);
        // The adapter is backed by mControllers, the same list getData clears and refills with
        // controllers.
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter(mControllers);
        baseRecyclerViewAdapter.bindToRecyclerView(recyclerView);
        // The drawer is found from the root view rather than from hold; getData looks up the same
        // id and gives it to the start-appraise controller.
        drawerLayout = (DrawerLayout) getRootView().findViewById(R.id.drawer_layout);
        //设置手势 手指不能滑动退出
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // menuContentWidth is 674/750 of the screen width (1080 px gives 970) and serves only as
        // the positive check below; the width actually applied is the full screen width.
        final int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int menuContentWidth = (int) (mScreenWidth * 674 / 750.0F);
        ViewGroup leftMenu = ((ViewGroup) drawerLayout.findViewById(R.id.main_right_drawer_layout));
        if (menuContentWidth > 0) {
            ViewGroup.LayoutParams layoutParams = leftMenu.getLayoutParams();
            //抽屉宽度设为屏幕宽度
            layoutParams.width = mScreenWidth;
            leftMenu.setLayoutParams(layoutParams);
        }

        final TextView finalAppraiseTitle = (TextView) hold.findViewById(R.id.tv_home_title);
        weakReference = new WeakReference<>((TextView) hold.findViewById(R.id.tv_home_title));
        mAppBar = (AppBarLayout) hold.findViewById(R.id.appbar);
        // The small title shows only when the app bar is fully collapsed; in every other state it
        // is hidden, and only if it is currently shown.
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case COLLAPSED:
                        finalAppraiseTitle.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if (finalAppraiseTitle.isShown()) {
                            finalAppraiseTitle.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        });


        // When scrolling stops with the first row fully visible, the app bar expands with
        // animation, so the header reopens once the list is back at its top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        recyclerViewLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // 滚动到顶部时展开AppBar
                    mAppBar.setExpanded(true, true);
                }
            }
        });

        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        hold.findViewById(R.id.share_btn).setOnClickListener(this);
        hold.findViewById(R.id.user_msg).setOnClickListener(this);
        //判断版本 >=Android 5.0 显示检测图标
        ImageView detectBtn = (ImageView) hold.findViewById(R.id.detect_btn);
        // The detection entry needs API 21 or above; on older systems the button is removed from
        // the layout, and elsewhere a click starts the permission flow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 5.0版本以下的隐藏
            detectBtn.setVisibility(View.GONE);
        } else {
            detectBtn.setVisibility(View.VISIBLE);
            detectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (Build.VERSION.SDK_INT >= 19) {
                        //申请相机和存储权限
                        requestPermission();
                    }
                }
            });
        }

        // Opening the drawer hides the main activity's tab bar and closing it shows the bar again;
        // closing also empties the start-appraise controller's filter stack so the next opening
        // starts fresh.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            //打开菜单中  关闭底部导航栏
            @Override
            public void onDrawerOpened(View drawerView) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (getActivity() != null && ((MainActivity) getActivity()).getTabHost() != null) {
                        ((MainActivity) getActivity()).getTabHost().setVisibility(View.GONE);
                    }
                }
            }
            //当菜单隐藏的时候，重置数据
            @Override
            public void onDrawerClosed(View drawerView) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (getActivity() != null && ((MainActivity) getActivity()).getTabHost() != null) {
                        ((MainActivity) getActivity()).getTabHost().setVisibility(View.VISIBLE);
                    }
                }
                if (gStartAppraiseCtrl.getFilterStack() != null) {
                    gStartAppraiseCtrl.getFilterStack().popAll();
                }
            }
        });
        // The badge stays hidden until onUnReadTotal reports a positive count.
        tv_msg_count = (TextView) hold.findViewById(R.id.user_msg_txt);
        tv_msg_count.setVisibility(View.GONE);
        // Binds this fragment as the unread-count callback of the field-initialised talkVM.
        talkVM.bind(this);
    }

    //申请权限后打开检测页面
    private void requestPermission() {
        // On API 23 and above the camera and storage permissions are requested at runtime and the
        // result arrives in onRequestPermissionsResult. On API 21 and 22 permissions are granted
        // at install, so the detector opens directly. Below 21 nothing happens.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    PERMISSIONS_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            startActivity(new Intent(getContext(), DetectorActivity.class));
        }
    }

    /**
     * 相机和存储权限的申请结果
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the request: index 0 is the camera and index 1 is
        // write storage, and both must be granted. An empty array, which comes back when the
        // request is interrupted, goes to the dialog.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功
                startActivity(new Intent(getContext(), DetectorActivity.class));
            } else {
                // A refusal shows a one-button dialog. Both the confirm and the cancel path only
                // dismiss it, so the user has to tap the detect button again after granting
                // access.
                final NormalDialog normalDialog = new NormalDialog(getActivity());
                normalDialog.setTv_content("请打开系统相机权限");
                normalDialog.setTv_submit("确定");
                normalDialog.setOnNatvieListener(new NormalDialog.OnNatvieListener() {
                    @Override
                    public void onNative(String text) {
                        normalDialog.dismiss();
                    }
                });
                normalDialog.setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        normalDialog.dismiss();
                    }
                });
                normalDialog.show();
            }
        }
    }

    /**
     * Sets all four animation durations to zero and turns off change animations, so
     * notifyItemChanged redraws a row in place without a cross-fade. The cast expects the
     * RecyclerView's default animator, which is a SimpleItemAnimator.
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * super.onClick runs before the id checks. The share dialog is built once and reused, with its
     * parameters set again before each show. For the message button, a user who is not logged in
     * is sent to login with WCHAR_LIST; onReceiveLogin later sees that code and opens the
     * conversation list.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        super.onClick(v);
        if (v.getId() == R.id.share_btn) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(getContext());
            }
            shareDialog.initShareParams(ShareDialog.SHARE_TYPE.HOME, "二手车准确估价", "https://app.example/router/carprice_share", "先估价后交易，买卖二手车不吃亏");
            shareDialog.show();
            return;
        }
        if (v.getId() == R.id.user_msg) {
            if (!User.isLogin()) {
                LoginUtil.getInstance(getActivity().getApplication()).login(BaseEvent.WCHAR_LIST);
                return;
            }
            goToConversationList();
        }
    }

    /**
     * The given list is not used; the fragment fills its own mControllers in getData. The AB-test
     * and banner requests are asynchronous, while getCachePath runs on the calling thread,
     * including reading the version file.
     */
    @Override
    protected void initData(List<DCtrl> mControllers) {
        getABTest();
        getGzCnt();
        getCachePath();
    }

    //判断是否有sd卡 并将assets资源复制到sd卡
    public String getCachePath() {
        String cachePath = null;
        //判断是否有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    //文件夹名称ar_58
                    + "ar_58" + File.separator
                    + "ar" + File.separator
                    + "version.json";
        }
        if (cachePath == null) {
            return null;
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ar_58");
            deleteDirectory(file1);
            copyARModel();
        } else {
            String version = readSdcardVersion(file);
            if (!(String.valueOf(1).equals(version) || "0".equals(version))) {
                File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ar_58");
                deleteDirectory(file2);
                copyARModel();
            }
        }
        return cachePath;
    }

    //将assets中的AR模型复制到sd卡
    private void copyARModel() {
        // arPath is the same ar_58 folder that getCachePath deletes first, so after a deletion the
        // existence check below passes and the copy runs.
        arPath = Environment.getExternalStorageDirectory() + File.separator + assetsPath;
        //判断文件是否存在
        if (!FileUtils.fileIsExists(arPath)) {
            // Every result must be granted; the first refusal is logged and no copy happens.
            PermissionUtils.getInstance().requestPermission(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2, new PermissionUtils.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(String[] permissions, int[] grantResults) {
                            for (int result : grantResults) {
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    Log.w("GuCheFragment", "storage permission not granted, AR model not copied");
                                    return;
                                }
                            }
                            // Each copy replaces mDisposables with a new container that holds only
                            // this subscription.
                            mDisposables = new CompositeDisposable();
                            mDisposables.add(
                                    //被观察者
                                    Observable.create(
                                            new ObservableOnSubscribe<String>() {
                                                @Override
                                                public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                                                    FileUtils.copyAssetsDir2Phone(getActivity(), assetsPath, Environment.getExternalStorageDirectory().toString());
                                                }
                                            }
                                    ).subscribeOn(Schedulers.io())                //用于调用subscribe方法在io线程执行
                                            .observeOn(AndroidSchedulers.mainThread())     //回调在主线程执行
                                            .subscribe(new Consumer<String>() {
                                                @Override
                                                public void accept(@NonNull String s) throws Exception {

                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    Log.e("GuCheFragment", "copy AR model failed", throwable);
                                                }
                                            })
                            );
                        }
                    });
        }
    }

    // 递归删除目录

    private void deleteDirectory(File file) {
        // Deletes depth-first: children go before their parent because File.delete fails on a
        // directory that is not empty. When listFiles returns null, the method returns early and
        // the path itself is left in place. A path that does not exist falls through to a delete
        // that does nothing.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Reads the whole file as UTF-8, joining lines with no separator, and returns the string in
     * its "version" field. An empty file, or a read that failed before any text came in, gives
     * "0", which getCachePath accepts. Text that fastjson cannot parse gives null, and so does
     * JSON without the key.
     */
    public String readSdcardVersion(File file) {
        //读取sd卡中的version.json 获取版本号
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = null;
        try {
            //参数file 文件路径
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            BufferedReader bw = new BufferedReader(isr);
            String readLine = "";
            while ((readLine = bw.readLine()) != null) {
                builder.append(readLine);
            }
            isr.close();
            bw.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fis is closed again here so the stream is released even when reading throws before
            // the readers are closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!(StringUtils.isEmpty(builder.toString()))) {
            try {
                return JSONObject.parseObject(builder.toString()).getString("version");
            } catch (Exception e) {
                return null;
            }
        } else {
            return "0";
        }
    }

    /**
     * Holds the AR copy subscription. The field below it, assetsPath, is both the asset folder
     * copied and the folder name under external storage.
     */
    private CompositeDisposable mDisposables;
    //复制模型到sd卡参数
    private String assetsPath = "ar_58";

    //获取评估师
    private void getAppraisors() {
        //为 PublicPreferencesUtils 设置 Context
        PublicPreferencesUtils.setApplicationContext(GApplication.getInstance());
        // The model id falls back to "1" and the city to the id saved by ActivityUtils, so the
        // request has both values before any car or city is chosen.
        if (TextUtils.isEmpty(mModelId)) {
            mModelId = "1";
        }

        if (TextUtils.isEmpty(cityId)) {
            cityId = ActivityUtils.getSetCityId(getContext());
        }
        // This response carries the appraiser and the buy-car recommendations, so both callbacks
        // set mIsGetBuyCar. On success the flag and page state are updated before the liveness
        // check, so the page can finish loading even if the screen is closing.
        HomeListHttp.getEstimators(cityId, mModelId, new BaseCallBack<MainAppraiseResponse>() {
            @Override
            public void onError(int code, Exception e) {
                super.onError(code, e);
                mIsGetBuyCar = -1;
                changeFirstPage();
            }

            @Override
            public void onResponse(MainAppraiseResponse response) {
                super.onResponse(response);

                mIsGetBuyCar = 1;
                changeFirstPage();

                // After the flag update, nothing touches the adapter once the activity is gone or
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                MainAppraiseResponse.GoldEstimator estimator = response.getGoldEstimatorInfo();
                //存储城市Id
                if (estimator != null) {
                    // Saves the response's city id under the same key that getCurrentLocation
                    // writes.
                    SharePreferencesUtils.saveString("current_city_id", estimator.getInfoModelInfo().getCityId() + "");
                }
                // The appraiser row is inserted only when absent. It takes the buy-car row's
                // position when that row sits above 0, pushing buy-car down, and is appended
                // otherwise. Example: rows [start, history, buy] put buy at 2, so the appraiser
                // goes in at 2, giving [start, history, appraiser, buy].
                if (estimator != null && estimator.getGoldEstimator() != null) {
                    //获取当前城市的评估师信息
                    if (mMainAppriaseCtrl == null) {
                        mMainAppriaseCtrl = new MainAppraiserCtrl(getContext());
                    }
                    if (baseRecyclerViewAdapter.getItemPosition(mMainAppriaseCtrl) < 0) {
                        if (gBuyCtrl == null) {
                            baseRecyclerViewAdapter.addData(mMainAppriaseCtrl);
                        } else {
                            int position = baseRecyclerViewAdapter.getItemPosition(gBuyCtrl);
                            if (position > 0) {
                                baseRecyclerViewAdapter.addData(position, mMainAppriaseCtrl);
                            } else {
                                baseRecyclerViewAdapter.addData(mMainAppriaseCtrl);
                            }
                        }
                    }
                    // Bean and city are refreshed on every response, also when the row already
                    // existed.
                    mMainAppriaseCtrl.attachBean(estimator.getGoldEstimator());
                    mMainAppriaseCtrl.setCityId(estimator.getInfoModelInfo().getCityId() + "");
                } else {
                    //如果评估师为空就移除评估师item
                    if (mMainAppriaseCtrl != null) {
                        // The check uses position > 0 because position 0 holds the start-appraise
                        // controller.
                        int position = baseRecyclerViewAdapter.getItemPosition(mMainAppriaseCtrl);
                        if (position > 0) {
                            baseRecyclerViewAdapter.remove(position);
                        }
                    }
                }
                // Recommendations are applied after the appraiser is placed, so setBuyCarData can
                // put the buy-car row right after it.
                if (response.getSalesCarRecomInfo() != null) {
                    setBuyCarData(response.getSalesCarRecomInfo());
                }
            }
        });
    }

    /**
     * 获取ABTest ABid
     */
    private void getABTest() {
        HomeListHttp.getABTest(new BaseCallBack<ABTestResponse>() {
            @Override
            public void onError(int code, Exception e) {
                // Toasts tell an unreachable network apart from a timeout. The page is still
                // built, with shouldShowBTestPage keeping its current value, which starts as true.
                if (!NetworkUtils.isAvailable(GApplication.getInstance())) {
                    ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtils.showToast(GApplication.getInstance(), R.string.net_bad);
                }
                WuBaLog.i("getABTest onError");

                // getData needs the activity and the root view, so it is skipped once the fragment
                // is detached or its activity is finishing or destroyed.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isDetached()) {
                    return;
                }
                //请求ab测试失败的情况下直接初始化页面
                getData();
            }

            @Override
            public void onResponse(ABTestResponse response) {
                super.onResponse(response);

                // The B page is shown only for the PLANB id; any other or missing id gives false.
                String abId = response.abId;
                shouldShowBTestPage = PLANB.equals(abId) ? true : false;

                boolean lastTimeABTestId = SharePreferencesUtils.getBoolean("ab_test");
                // The XOR writes the preference only when the new value differs from the stored
                // one. For example, stored false and new true saves true, while stored true and
                // new true writes nothing.
                if (lastTimeABTestId ^ shouldShowBTestPage) {
                    SharePreferencesUtils.saveBoolean("ab_test", shouldShowBTestPage);
                }
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isDetached()) {
                    return;
                }
                getData();
            }
        });
    }

    /**
     * Each call creates a new start-appraise controller bound to the drawer and puts it alone at
     * the head of mControllers, so a retry via onErrorClick and getABTest replaces the old one.
     * Brands, filters and location then load asynchronously, while the history row is built right
     * away from the stored lists. The location result goes through setCity, which loads appraisers
     * and buy-car data.
     */
    public void getData() {
        gStartAppraiseCtrl = new GStartAppraiseBCtrl(getActivity());
        DrawerLayout v_filter = ((DrawerLayout) getRootView().findViewById(R.id.drawer_layout));
        gStartAppraiseCtrl.setDrawerView(v_filter);
        if (mControllers != null && !mControllers.isEmpty()) {
            mControllers.clear();
        }
        mControllers.add(gStartAppraiseCtrl);

        getBrands();

        getCarHistoryList();
        getHistoryCtrl();
        getCurrentLocation();
        getjingzhunFilter();
    }

    /**
     * Reads the stored vehicle type; a missing or non-numeric value makes Integer.parseInt throw,
     * and the type falls back to 0, the passenger-car history.
     */
    private void getCurrentCarType() {
        try {
            currentCarType = Integer.parseInt(SharePreferencesUtils.getString("last_current_type"));
        } catch (Exception e) {
            currentCarType = 0;
        }
    }

    /**
     * The stored type is read only while currentCarType is still the initial -1. The row is
     * removed when both lists are empty. Otherwise it is inserted when absent: at index 1, just
     * below the form, when a buy-car controller exists, or appended otherwise. Type 0 shows the
     * car list and any other type the truck list; if that list is empty the row is removed again.
     * For example, type 0 with no car entries and two truck entries inserts the row and then
     * removes it in the same call.
     */
    private void getHistoryCtrl() {
        if (currentCarType < 0) {
            getCurrentCarType();
        }

        if (gAppraiseHistoryCtrl == null) {
            gAppraiseHistoryCtrl = new GAppraiseHistoryCtrl();
        }

        if (gAppraiseHistoryCtrl != null) {
            int position = baseRecyclerViewAdapter.getItemPosition(gAppraiseHistoryCtrl);
            //如果两个历史集合都为空
            if (carHistoryList.isEmpty() && truckHistoryList.isEmpty()) {
                if (gAppraiseHistoryCtrl != null && position >= 0) {
                    baseRecyclerViewAdapter.remove(position);
                }
                return;
            } else {
                if (position < 0) {
                    if (gBuyCtrl == null) {
                        baseRecyclerViewAdapter.addData(gAppraiseHistoryCtrl);
                    } else {
                        baseRecyclerViewAdapter.addData(1, gAppraiseHistoryCtrl);
                    }
                }
            }

            //如果不为空  判断该位置是否有集合 如果不存在 就移除该item
            if (currentCarType == 0) {
                if (!carHistoryList.isEmpty()) {
                    gAppraiseHistoryCtrl.attachBean(carHistoryList);
                } else {
                    int position1 = baseRecyclerViewAdapter.getItemPosition(gAppraiseHistoryCtrl);
                    if (gAppraiseHistoryCtrl != null && position1 >= 0) {
                        baseRecyclerViewAdapter.remove(position1);
                    }
                }
            } else {
                if (!truckHistoryList.isEmpty()) {
                    gAppraiseHistoryCtrl.attachBean(truckHistoryList);
                } else {
                    int position1 = baseRecyclerViewAdapter.getItemPosition(gAppraiseHistoryCtrl);
                    if (gAppraiseHistoryCtrl != null && position1 >= 0) {
                        baseRecyclerViewAdapter.remove(position1);
                    }
                }
            }
        }

    }

    /**
     * Rereads the saved history on every resume, so appraisals saved on other screens appear when
     * the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCarHistoryList();
        getHistoryCtrl();
    }

    /**
     * Handles CLEAR_HISTORY: removes the history row and resets the form with refresh(null). The
     * in-memory lists are left as they are until getCarHistoryList rereads the preference on the
     * next resume.
     */
    private void resetControl() {
        int position = baseRecyclerViewAdapter.getItemPosition(gAppraiseHistoryCtrl);
        if (gAppraiseHistoryCtrl != null && position >= 0) {
            baseRecyclerViewAdapter.remove(position);
        }

        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.refresh(null);
        }

    }

    //获取数字信息 设置给Banner
    private void getGzCnt() {
        // On error the early return comes before the flag is set, so a closing screen is left
        // untouched. On success the flag is set and the page state checked before the banner is
        // drawn.
        HomeListHttp.getGZCnt(new BaseCallBack<GZCntResponse>() {
            @Override
            public void onError(int code, Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!NetworkUtils.isAvailable(GApplication.getInstance())) {
                    ToastUtils.showToast(getActivity(), R.string.net_unavailable);
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtils.showToast(getActivity(), R.string.net_bad);
                }
                WuBaLog.i("Banner onError");

                mIsGetBanner = -1;
                changeFirstPage();
            }

            @Override
            public void onResponse(GZCntResponse response) {
                super.onResponse(response);

                mIsGetBanner = 1;
                changeFirstPage();
                initBanner(response);
            }
        });
    }

    /**
     * An empty city becomes "1" and an empty model "1". isFirst limits the page-state update to
     * the first load, so later refreshes cannot switch the screen to error.
     */
    private void getRecommendData(final boolean isFirst, String cityId) {
        if (TextUtils.isEmpty(mModelId)) {
            mModelId = "1";
        }
        HomeListHttp.getHighlyRecommend(StringUtils.isEmpty(cityId) ? "1" : cityId, mModelId, "android", "2.3.3", new BaseCallBack<List<BuyCarResponse>>() {
            @Override
            public List<BuyCarResponse> parseListJson(String json) {
                return JSON.parseArray(json, BuyCarResponse.class);
            }

            @Override
            public void onError(int code, Exception e) {
                if (!NetworkUtils.isAvailable(GApplication.getInstance())) {
                    ToastUtils.showToast(getActivity(), R.string.net_unavailable);
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtils.showToast(getActivity(), R.string.net_bad);
                }
                WuBaLog.i("买车onError");

                mIsGetBuyCar = -1;
                if (isFirst) {
                    changeFirstPage();
                }
            }

            @Override
            public void onResponse(List<BuyCarResponse> response) {
                super.onResponse(response);

                mIsGetBuyCar = 1;
                if (isFirst) {
                    changeFirstPage();
                }

            }
        });

    }

    //获取买车列表
    private void getBuyCarData(final boolean isFirst, String selectCity) {
        // Without a chosen car line, the series of the first stored history entry is used. For
        // example, history [{series A}, {series B}] sends A.
        String carLineId = carlineId;
        String createTime = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        //如果车系id为空  并且createTime不为空  设置车系id为createTime集合的第一个元素
        if (StringUtils.isEmpty(carlineId) && !StringUtils.isEmpty(createTime)) {
            List<AppraiseHistoryBean> data = JSON.parseArray(createTime, AppraiseHistoryBean.class);
            if (data.size() > 0) {
                carLineId = data.get(0).getSeriesValue();
            }
        }
        HomeListHttp.getBuyCarList(selectCity, carLineId, new BaseCallBack<List<BuyCarResponse>>() {
            @Override
            public List<BuyCarResponse> parseListJson(String json) {
                return JSON.parseArray(json, BuyCarResponse.class);
            }

            @Override
            public void onError(int code, Exception e) {
                if (!NetworkUtils.isAvailable(GApplication.getInstance())) {
                    ToastUtils.showToast(getActivity(), R.string.net_unavailable);
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtils.showToast(getActivity(), R.string.net_bad);
                }
                mIsGetBuyCar = -1;
                if (isFirst) {
                    changeFirstPage();
                }
            }

            @Override
            public void onResponse(List<BuyCarResponse> response) {
                super.onResponse(response);

                mIsGetBuyCar = 1;
                if (isFirst) {
                    changeFirstPage();
                }
            }
        });
    }

    /**
     * A null response changes nothing. A non-empty list inserts the row when absent: right after
     * the appraiser when that row is present, otherwise at the end. For example, [start,
     * appraiser] puts buy-car at index 2. An empty or missing list removes the row if it sits
     * above position 0.
     */
    private void setBuyCarData(BuyCarResponse response) {
        if (response == null) {
            return;
        }
        List<CarModelBean> cartList = response.getData();
        if (gBuyCtrl == null) {
            gBuyCtrl = new GBuyCtrl(true);
        }
        int position = baseRecyclerViewAdapter.getItemPosition(gBuyCtrl);
        if (cartList != null && cartList.size() > 0) {
            if (position < 0) {    //如果没有该位置没有gBuyCtrl数据  就进行添加操作
                if (mMainAppriaseCtrl == null || baseRecyclerViewAdapter.getItemPosition(mMainAppriaseCtrl) < 0) {
                    baseRecyclerViewAdapter.addData(gBuyCtrl);
                } else {
                    //如果mMainAppriaseCtrl不为空  在mMainAppriaseCtrl的后面添加gBuyCtrl数据
                    int mMainAppriasePosition = baseRecyclerViewAdapter.getItemPosition(mMainAppriaseCtrl);
                    baseRecyclerViewAdapter.addData(mMainAppriasePosition + 1, gBuyCtrl);
                }
            }
            gBuyCtrl.attachBean(response);
        } else {
            if (position > 0) {
                baseRecyclerViewAdapter.remove(position);
            }
        }
    }

    /**
     * Success needs all three flags at 1, and any -1 shows the error page. A flag still at 0 with
     * none at -1 leaves the state unchanged. For example, banner 1, brand 1 and buy-car 0 keeps
     * the loading page.
     */
    private void changeFirstPage() {
        if (mIsGetBanner == 1 && mIsGetBuyCar == 1 && mIsGetBrand == 1) {
            mPageLayout.setPageState(PageStateLayout.STATE_SUCCEED);
        } else if (mIsGetBanner == -1 || mIsGetBuyCar == -1 || mIsGetBrand == -1) {
            mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
        }
    }

    /**
     * Saves the response, then splits the description around the last occurrence of the number
     * string. With description "A123B" and number "123", the left text is "A" and the right text
     * is "B". If the number does not appear in the description, both sides stay empty.
     */
    private void initBanner(GZCntResponse response1) {
        if (getContext() == null) {
            return;
        }

        gzCntResponse = response1;
        if (response1 == null || response1.data == null) {
            return;
        }
        String gcjNumDesc = response1.gcjNumDesc;
        String gcjNum = response1.data.gcjNum;
        String textBeforeNum = "";
        String textAfterNum = "";
        if (gcjNumDesc.contains(gcjNum)) {
            //数字前面的文字
            textBeforeNum = gcjNumDesc.substring(0, gcjNumDesc.lastIndexOf(gcjNum));
            //数字后面的文字
            textAfterNum = gcjNumDesc.substring(gcjNumDesc.lastIndexOf(gcjNum) + gcjNum.length());
        }
        if (response1 != null && response1.data != null) {
            mHomeNumber = new int[response1.data.gcjNum.length()];
            tvRandom.setText(response1.data.gcjNum);
            tvRandomLeft.setText(textBeforeNum);
            tvRandomRight.setText(textAfterNum);
            // For numbers longer than two digits, digit ik gets 14 - ik, except the second-to-last
            // (13 - ik) and the last (11 - ik). Six digits give [14, 13, 12, 11, 9, 6]. One or two
            // digits keep zeros. The array, a six-line limit and start() then drive the
            // RandomTextView.
            for (int ik = 0; ik < mHomeNumber.length; ik++) {
                if (mHomeNumber.length > 2) {
                    mHomeNumber[ik] = 15 - ik - 1;
                    if (ik == mHomeNumber.length - 2) {
                        mHomeNumber[ik] = 15 - ik - 2;
                    }
                    if (ik == mHomeNumber.length - 1) {
                        mHomeNumber[ik] = 15 - ik - 4;
                    }
                }

                Log.e(">>>>Random", mHomeNumber[ik] + "");

            }
            tvRandom.setPianyilian(mHomeNumber);
            tvRandom.setMaxLine(6);
            tvRandom.start();
        }
    }

    /**
     * Only city picks made from the appraisal pickers, car or truck, are used; events with other
     * flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCityEvent(SelectCiityEvent event) {
        if (event.flag == SelectCityActivity.FLAG_APPRISE
                || event.flag == SelectCityActivity.FLAG_APPRISE_TRUCK) {
            setSelectCity(event.gCity);
            return;
        }
    }

    /**
     * The form always gets the city; appraisers are reloaded for it only when the current type is
     * 0, the passenger-car history.
     */
    private void setSelectCity(GCity mGCity) {
        if (gStartAppraiseCtrl != null && gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
            gStartAppraiseCtrl.setSelectCity(mGCity);
            if (currentCarType == 0) {
                cityId = mGCity.id;
                getAppraisors();
            }
        }
    }

    /**
     * The located or default city goes into the form and always reloads appraisers, whatever the
     * vehicle type.
     */
    private void setCity(GCity informationModelInfo) {
        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.setLocationInfo(informationModelInfo);
        }
        cityId = informationModelInfo.id;
        getAppraisors();
    }

    /**
     * Only home-screen picks are handled. The car or truck registration-date request comes first;
     * its response sets up the date dialog and then requests the default config. The config clears
     * the default mileage and fills the form before the date dialog opens automatically. A null
     * controller or config shows the error page. Car line and model are updated, and appraisers
     * reloaded, right away, without waiting for this chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCarType(SelectBrandEvent event) {
        if (event.flag == SelectBrandEvent.FLAG_HOME) {
            final CarTypeShow type = event.carType;
            final boolean isTruck = type.isTruck;
            final BaseCallBack defaultCallBack = new BaseCallBack<ConfigResponse>() {
                @Override
                public void onResponse(ConfigResponse response) {
                    super.onResponse(response);

                    if (gStartAppraiseCtrl != null) {
                        ConfigBean mConfigBean = response.getData();
                        if (mConfigBean != null) {
                            mConfigBean.setDefaultMileText("");
                            mConfigBean.setDefaultMileValue("");
                            gStartAppraiseCtrl.setDefInfo(type.picUrl, type.resId, response.getData(), type.carlineIcon);
                            gStartAppraiseCtrl.autoShowDateDialog(type);
                        } else {
                            mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
                        }
                    }
                }
            };
            BaseCallBack<List<RegTimeBean>> callBack = new BaseCallBack<List<RegTimeBean>>() {
                @Override
                public List<RegTimeBean> parseListJson(String json) {
                    return JSON.parseArray(json, RegTimeBean.class);
                }

                @Override
                public void onResponse(List<RegTimeBean> response1) {
                    super.onResponse(response1);

                    if (gStartAppraiseCtrl != null) {
                        gStartAppraiseCtrl.initRegDateDialog(getContext(), response1);
                        if (isTruck) {
                            HomeListHttp.getTruckDefConfig(type.modelid, defaultCallBack);
                        } else {
                            HomeListHttp.getDefConfig(type.modelid, defaultCallBack);
                        }
                    } else {
                        mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
                    }
                }
            };
            if (isTruck) {
                HomeListHttp.getTruckRegDate(type.modelid, callBack);
            } else {
                HomeListHttp.getRegDate(type.modelid, callBack);
            }
            carlineId = type.carlineId;
            mModelId = type.modelid;
            getAppraisors();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMileage(MileageEvent event) {
        // Each picker result is stored in the form, and the controller's follow-up step is called
        // next, so the controller decides the order in which the pickers open.
        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.setMileageInfo(event);
            gStartAppraiseCtrl.autoGoSelectCity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRegisterEvent(RegisterDateEvent event) {
        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.setRegisterDateInfo(event);
            gStartAppraiseCtrl.autoShowMileage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCarColorEvent(CarColorEvent event) {
        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.setCarColorInfo(event);
            gStartAppraiseCtrl.autoShowColor();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTransferEvent(TransferEvent event) {
        if (gStartAppraiseCtrl != null) {
            gStartAppraiseCtrl.setTransferInfo(event);
            gStartAppraiseCtrl.autoShowTransfer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSinglePickerEvent(BaseQingkuangEvent event) {
        // Routes the five condition pickers by flag to the matching setter and follow-up; unknown
        // flags are ignored. The instanceof test is also false while the controller is still null.
        switch (event.getFlag()) {
            case BaseEvent.FLAG_MAIN_TAIN: {
                if (gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
                    JingzhunFilterBean.BaseQingkuangBean baseQingkuangBean = event.getBean();
                    gStartAppraiseCtrl.setcarMaintainInfo(baseQingkuangBean);
                    gStartAppraiseCtrl.autoShowMainTain();
                }
                break;
            }
            case BaseEvent.FLAG_REAL_STATE: {
                if (gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
                    JingzhunFilterBean.BaseQingkuangBean baseQingkuangBean = event.getBean();
                    gStartAppraiseCtrl.setcarRealInfo(baseQingkuangBean);
                    gStartAppraiseCtrl.autoShowRealState();
                }
                break;
            }
            case BaseEvent.FLAG_INTERIOR_STATE: {
                if (gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
                    JingzhunFilterBean.BaseQingkuangBean baseQingkuangBean = event.getBean();
                    gStartAppraiseCtrl.setcarInteriorInfo(baseQingkuangBean);
                    gStartAppraiseCtrl.autoShowInteriorState();
                }
                break;
            }
            case BaseEvent.FLAG_LOOK_STATE: {
                if (gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
                    JingzhunFilterBean.BaseQingkuangBean baseQingkuangBean = event.getBean();
                    gStartAppraiseCtrl.setcarLookInfo(baseQingkuangBean);
                    gStartAppraiseCtrl.autoShowLookState();
                }
                break;
            }
            case BaseEvent.FLAG_USER: {
                if (gStartAppraiseCtrl instanceof GStartAppraiseBCtrl) {
                    JingzhunFilterBean.BaseQingkuangBean baseQingkuangBean = event.getBean();
                    gStartAppraiseCtrl.setcarUseInfo(baseQingkuangBean);
                    gStartAppraiseCtrl.autoShowCarUse();
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLogin(LogRegEvent event) {
        // fromeCode records where login was started: the message button opens the list, and a
        // conversation request needs a non-empty talk id in data.
        Log.i("@@@", "type: " + event.actionType + ", code: " + event.responseCode);
        if (event.fromeCode == BaseEvent.WCHAR_LIST) {
            goToConversationList();
        } else if (event.fromeCode == BaseEvent.WCHAR_CONVERSATION
                && !TextUtils.isEmpty(event.data.toString())) {
            goToConversation(event.data.toString());
        }
    }

    public void goToConversationList() {
        Intent intent = new Intent(getContext(), ConversationListActivity.class);
        getContext().startActivity(intent);
    }

    public void goToConversation(String talkId) {
        // Builds the talk detail intent for the given id and starts it from the fragment's
        // context.
        Intent intent = StoragePaths.getTalkDetailIntent(getContext(), 2, talkId, 2);
        getContext().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDismissFilter(SelectBrandEvent event) {
        // SelectBrandEvent also reaches onReceiveCarType; this handler acts only on
        // WHAT_DISMISS_ALL. Closing the drawer runs onDrawerClosed, which empties the filter
        // stack.
        if (event != null && event.what == FilterCtrlStack.WHAT_DISMISS_ALL) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BaseEvent event) {
        // Each code is checked on its own. RELOCATION resolves the city again, CLEAR_HISTORY
        // clears the history row, CHECK_CAR_TYPE expects an Integer in data and redraws the
        // history for that type, GET_DATA_ANGIN reloads the filter options, and LOGOUT hides the
        // badge by reporting zero unread.
        if (event.code == BaseEvent.RELOCATION) {
            //获取当前位置
            getCurrentLocation();
        }
        if (event.code == BaseEvent.CLEAR_HISTORY) {
            resetControl();
        }
        if (event.code == BaseEvent.CHECK_CAR_TYPE) {
            currentCarType = (Integer) (event.data);
            getHistoryCtrl();
        }
        //刷新精准估价筛选项
        if (event.code == BaseEvent.GET_DATA_ANGIN) {
            getjingzhunFilter();
        }
        //清空未读消息数
        if (event.code == BaseEvent.LOGOUT) {
            onUnReadTotal(0);
        }
    }

    /**
     * Both lists are rebuilt from the stored JSON on each call, and no stored history leaves them
     * empty. An entry with empty color and empty transfer values goes to the car list; an entry
     * with either one set goes to the truck list.
     */
    private void getCarHistoryList() {
        String account = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        if (StringUtils.isEmpty(account)) {
            carHistoryList.clear();
            truckHistoryList.clear();
            return;
        }
        carHistoryList.clear();
        truckHistoryList.clear();
        List<AppraiseHistoryBean> data = JSONArray.parseArray(account, AppraiseHistoryBean.class);
        for (AppraiseHistoryBean bean : data) {
            if (TextUtils.isEmpty(bean.getColorValue()) && TextUtils.isEmpty(bean.getTransferValue())) {
                carHistoryList.add(bean);
            } else {
                truckHistoryList.add(bean);
            }
        }
    }

    /**
     * The default city has id "1" and is marked isFirst. With no location fix it is applied at
     * once. Otherwise the coordinates are sent for reverse lookup: success fills the city and
     * saves its name, id and folder name, and an error applies the default. Each path ends in
     * setCity and so reloads appraisers.
     */
    public void getCurrentLocation() {

        final GCity gCity = new GCity("1", "北京", "bj");
        gCity.isFirst = true;
        Location location = LocationUtils.getBestLocation(getActivity(), null);
        if (location == null) {
            setCity(gCity);
            return;
        }
        GCityHttp.getLocalCity(location.getLongitude() + "", location.getLatitude() + "", new BaseCallBack<LocationResponse>() {

            @Override
            public void onResponse(LocationResponse response) {
                super.onResponse(response);

                LocationResponse.LocationBean informationModelInfo = response.getData();
                gCity.name = informationModelInfo.getCityName();
                gCity.id = informationModelInfo.getCityId();
                gCity.dirname = informationModelInfo.getListName();
                SharePreferencesUtils.saveString("current_city_name", gCity.name);
                SharePreferencesUtils.saveString("current_city_id", gCity.id);
                SharePreferencesUtils.saveString("current_city_dir_name", gCity.dirname);
                setCity(gCity);

            }

            @Override
            public void onError(int code, Exception e) {
                super.onError(code, e);
                setCity(gCity);
            }
        });

    }

    private void getBrands() {
        // parseListJson wraps the plain brand array in a GCarBrandResponse. Success passes it to
        // the form and sets the brand flag, and failure sets it to -1; both then check the page
        // state.
        GBrandHttp.getBrands(new BaseCallBack<GCarBrandResponse>() {
            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(GCarBrandResponse response) {
                super.onResponse(response);

                gStartAppraiseCtrl.setGCarBrandResponse(response);
                Log.e("response+test+fragment", response.toString());
                mIsGetBrand = 1;
                changeFirstPage();
            }

            @Override
            public GCarBrandResponse parseListJson(String json) {
                GCarBrandResponse gCarBrandResponse = new GCarBrandResponse();
                gCarBrandResponse.carBrands = JSON.parseArray(json, CarBrand.class);
                return gCarBrandResponse;
            }

            @Override
            public void onError(int code, Exception e) {
                super.onError(code, e);
                mIsGetBrand = -1;
                changeFirstPage();
            }
        });
    }

    private void getjingzhunFilter() {
        // parseNetworkResponse reads the body once and fills each list only when its key exists;
        // the exterior list also needs a non-empty value. Missing keys leave that list at the
        // bean's default. On success the six lists set up the form's picker dialogs. An error
        // leaves page state and flags unchanged, so the first screen does not wait for this
        // request.
        HomeListHttp.getJingzhunFilter(new BaseCallBack<JingzhunFilterBean>() {
            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onError(int code, Exception e) {
                super.onError(code, e);
            }

            @Override
            public JingzhunFilterBean parseNetworkResponse(Response response) throws Exception {
                JingzhunFilterBean mJingzhunFilterBean = new JingzhunFilterBean();
                String responseStr = response.body().string();
                JSONObject jsonObject = JSONObject.parseObject(responseStr);
                if (jsonObject != null) {
                    if (!TextUtils.isEmpty(jsonObject.getString("waiguanqingkuang"))) {
                        mJingzhunFilterBean.waiguanqingkuangList = (ArrayList<JingzhunFilterBean.BaseQingkuangBean>) JSONArray.parseArray(jsonObject.getString("waiguanqingkuang"), JingzhunFilterBean.BaseQingkuangBean.class);
                    }
                    if (jsonObject.containsKey("color")) {
                        mJingzhunFilterBean.colorList = (ArrayList<JingzhunFilterBean.ColorBean>) JSONObject.parseArray(jsonObject.getString("color"), JingzhunFilterBean.ColorBean.class);
                    }

                    if (jsonObject.containsKey("neishiqingkuang")) {
                        mJingzhunFilterBean.neishiqingkuangList = (ArrayList<JingzhunFilterBean.BaseQingkuangBean>) JSONObject.parseArray(jsonObject.getString("neishiqingkuang"), JingzhunFilterBean.BaseQingkuangBean.class);
                    }
                    if (jsonObject.containsKey("baoyangjilu")) {
                        mJingzhunFilterBean.baoyangjiluList = (ArrayList<JingzhunFilterBean.BaseQingkuangBean>) JSONObject.parseArray(jsonObject.getString("baoyangjilu"), JingzhunFilterBean.BaseQingkuangBean.class);
                    }

                    if (jsonObject.containsKey("shijigongkuang")) {
                        mJingzhunFilterBean.shijigongkuangList = (ArrayList<JingzhunFilterBean.BaseQingkuangBean>) JSONObject.parseArray(jsonObject.getString("shijigongkuang"), JingzhunFilterBean.BaseQingkuangBean.class);
                    }

                    if (jsonObject.containsKey("cheliangyongtu")) {
                        mJingzhunFilterBean.cheliangyongtuList = (ArrayList<JingzhunFilterBean.BaseQingkuangBean>) JSONObject.parseArray(jsonObject.getString("cheliangyongtu"), JingzhunFilterBean.BaseQingkuangBean.class);
                    }
                }
                return mJingzhunFilterBean;
            }

            @Override
            public void onResponse(JingzhunFilterBean response) {
                super.onResponse(response);
                if (gStartAppraiseCtrl != null) {
                    gStartAppraiseCtrl.initColorDialog(getContext(), response.colorList);
                    gStartAppraiseCtrl.initMainTainDialog(getContext(), response.baoyangjiluList);
                    gStartAppraiseCtrl.initRealStateDialog(getContext(), response.shijigongkuangList);
                    gStartAppraiseCtrl.initInteriorStateDialog(getContext(), response.neishiqingkuangList);
                    gStartAppraiseCtrl.initLookStateDialog(getContext(), response.waiguanqingkuangList);
                    gStartAppraiseCtrl.initCarUseDialog(getContext(), response.cheliangyongtuList);
                } else {
                    mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
                }
            }

        });
    }

    /**
     * 通过LocationManager来获取 LocationManager实例
     *
     * @param context context(Context)
     * @return 返回 LocationManager实例
     */
    private static LocationManager getLocationManager(@NonNull Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The root is the page-state layout; initView inflates the real content inside it.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.layout_page_state;
    }

    @Override
    public boolean isHasBus() {
        return true;
    }

    /**
     * The left button opens this app's details settings through a package: URI; if the package
     * name is empty it opens accessibility settings instead. The right button only closes the
     * dialog.
     */
    private void showTipsDialog() {
        new DialogWindow.Builder(getActivity()).setContent("请在设置中开启“示例应用”的位置权限")
                .setLeftText("前往设置").setListenLeft(new DialogWindow.ImplLeftClick() {
            @Override
            public void leftClick(DialogWindow dialog) {
                String sdkInt = getActivity().getPackageName();
                if (StringUtils.isEmpty(sdkInt)) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                } else {
                    Uri packageUri = Uri.parse("package:" + sdkInt);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    startActivity(intent);
                }

            }
        }).setRightText("取消").build().showPopupView();
    }


    private void showGPSDialog() {
        new DialogWindow.Builder(getActivity()).setContent("请在设置中开启GPS定位功能")
                .setLeftText("前往开启").setListenLeft(new DialogWindow.ImplLeftClick() {
            @Override
            public void leftClick(DialogWindow dialog) {

                Intent location = new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }
        }).setRightText("取消").build().showPopupView();
    }

    /**
     * Resets the three flags and shows loading. It then reloads appraisers, the AB test (which
     * runs getData again, and getData reloads brands) and the banner.
     */
    @Override
    public void onErrorClick() {
        mIsGetBanner = 0;
        mIsGetBuyCar = 0;
        mIsGetBrand = 0;
        mPageLayout.setPageState(PageStateLayout.STATE_LOADING);
        getAppraisors();
        getABTest();
        getGzCnt();
    }

    @Override
    public void onCloseClick() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent.AppriseCallEvent event) {
        // Removes every hyphen before dialing, so "12-34" becomes "1234". ACTION_DIAL only fills
        // in the dialer and needs no call permission.
        String tel = event.mEstimatorModel.getTelNum();
        if (!TextUtils.isEmpty(tel) && tel.contains("-")) {
            tel = tel.replace("-", "");
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    private TextView tv_msg_count;
    /**
     * Created when the fragment is constructed and bound to this fragment in initView.
     */
    private TalkVM talkVM = TalkVM.getTalkVM(TalkItemHelper.listTalkTypes);

    /**
     * Counts above 99 show "99+" at 8 dip, zero or less hides the badge, and anything else shows
     * the number at 11 dip. For example, 150 shows "99+" and 5 shows "5".
     */
    @Override
    public void onUnReadTotal(int i) {
        Log.i("BBBB", "unReadTotal = " + i);
        if (i > 99) {
            tv_msg_count.setText("99+");
            tv_msg_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            tv_msg_count.setVisibility(View.VISIBLE);
            return;
        }
        if (i <= 0) {
            tv_msg_count.setVisibility(View.GONE);
            return;
        }
        tv_msg_count.setText(String.valueOf(i));
        tv_msg_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv_msg_count.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the adapter reference after the base class has finished its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        baseRecyclerViewAdapter = null;
    }
}
