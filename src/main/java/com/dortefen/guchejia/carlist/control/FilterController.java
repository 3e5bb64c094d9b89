/*
 * Hosts the car-list filter panels in one of two containers: a full-width transition dialog for
 * most source types, or the right-hand drawer of a DrawerLayout for the side-slip brand and
 * side-slip more types. Callers set the bundle, the filter button view, the notify callback and
 * the drawer through the chained setters, then call showView. showView reads FILTER_SOURCE_TYPE
 * and routes to the dialog path or the drawer path; both end in navigate, which maps the type to a
 * sub-controller and pushes it on the controller stack. A "select" action from a sub-controller
 * closes both containers, and dismissals of either container are reported through DiaLogNotify.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.ControllerStack;
import com.dortefen.guchejia.carlist.control.base.OnControllerActionListener;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.control.base.ViewStack;
import com.dortefen.guchejia.carlist.dialog.FilterAnimInOutDialog;
import com.dortefen.guchejia.carlist.dialog.FilterTransitionDialog;
import com.dortefen.guchejia.carlist.dialog.TransitionDialog;
import com.dortefen.guchejia.carlist.filter.FilterConstants;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

public class FilterController extends ViewController implements DialogInterface.OnDismissListener, TransitionDialog.TransitionDialogListener {

    /**
     * Inflated when the instance is built, before the constructor body runs, which is why the
     * constructor can already look up card_viewswitcher inside it and add it to the dialog.
     */
    private View mDialogView = View.inflate(getContext(), R.layout.car_sift_viewgroup_view, null);
    private View mCarviewSwitcher;
    private FilterTransitionDialog mDialog;
    private DrawerLayout mDrawerLayout;
    private ViewGroup mDrawerRight;
    private Bundle mBundle;
    private View mFilterBtnView;
    private DiaLogNotify mDiaLogNotify;



    /**
     * Stores the listener that performClick forwards views to; with none set, performClick does
     * nothing.
     */
    public void setFilterItemClickListener(
            View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    private View.OnClickListener mClickListener;

    public void performClick(View view) {
        if(mClickListener != null) {
            mClickListener.onClick(view);
        }
    }

    public FilterController setDiaLogNotify(DiaLogNotify diaLogNotify) {
        this.mDiaLogNotify = diaLogNotify;
        return this;
    }

    public FilterController setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
        return this;
    }

    /**
     * Builds the dialog once and reuses it for every showView call: no title, transparent
     * background and match-parent width. This controller receives both the dismiss and the
     * transition-back callbacks, a tap on the TransitionDialogBackground view closes the dialog,
     * and the filter content view is added into TransitionDialogButtons at full size.
     */
    public FilterController(Context context, OnControllerActionListener listener) {
        super(context, listener);
        final FilterAnimInOutDialog dialog = new FilterAnimInOutDialog(getContext(), 0);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

        dialog.setDialogContentView(mDialogView);
        dialog.setOnDismissListener(this);
        dialog.setTransitionDialogListener(this);
        dialog.setContentView(R.layout.sift_main_view);
        dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dialog.dismissOut();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                if (null != mDiaLogNotify) {
                    mDiaLogNotify.onShow();
                }
            }
        });

        mCarviewSwitcher = mDialogView.findViewById(R.id.card_viewswitcher);
        // Setting a click listener makes the switcher clickable, so taps on it are handled here
        // and only reported.
        mCarviewSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
            }
        });
        ViewGroup dialogButtons = (ViewGroup) dialog
                .findViewById(R.id.TransitionDialogButtons);
        dialogButtons.addView(mDialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mDialog = dialog;
    }

    @Override
    public boolean onControllerAction(String name, Bundle parmas) {
        if (super.onControllerAction(name, parmas)) {
            return true;
        }

        if ("select".contentEquals(name)) {
            closeDrawerRight();
            mDialog.dismissOut(); // 所有过滤项都选完，关闭dialog
            return true;
        }
        return false;
    }

    /**
     * Forwards each dismissal of the dialog to the notify callback when one is set.
     */
    public void onDismiss(DialogInterface dialog) {
        if (null != mDiaLogNotify) {
            mDiaLogNotify.disMiss();
        }
    }

    /**
     * Installs the drawer listener and sizes the right drawer. It must be called before showView
     * takes the drawer path, since showDrawerView roots its view stack in mDrawerRight.
     */
    public void setDrawerView(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
        if (null != mDrawerLayout) {
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                // The drawer can be swiped only while it is open. A close locks it shut again, so
                // it opens only through openRightController, not by an edge swipe.
                @Override
                public void onDrawerOpened(View drawerView) {
                        drawerView.setClickable(true);

                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    if (null != mDiaLogNotify) {
                        mDiaLogNotify.disMiss();
                    }
                    // Clearing the container drops the views pushed for this showing, and the next
                    // showDrawerView builds a fresh stack on the empty container.
                    if (null != mDrawerRight) {
                        mDrawerRight.removeAllViews();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
            mDrawerRight = (ViewGroup) mDrawerLayout.findViewById(R.id.list_drawer_right);
            // The drawer takes 674/750 of the screen width, with the product taken in int before
            // the float division. For example, 674 * 1080 / 750 = 970.56, which is truncated to
            // 970 px on a 1080 px wide screen.
            int drawerWidth = (int) (674 * getContext().getResources().getDisplayMetrics().widthPixels / 750.f);
            if (drawerWidth > 0) {
                ViewGroup.LayoutParams params = mDrawerRight.getLayoutParams();
                params.width = drawerWidth;
                mDrawerRight.setLayoutParams(params);
            }
            mDrawerRight.setVisibility(View.VISIBLE);
        }
    }

    public FilterController setSiftView(View mSiftView) {
        this.mFilterBtnView = mSiftView;
        return this;
    }
    /**
     * The switcher is full width and 370 dp tall for the "fengchao" tag, and 420 dp for any other
     * tag, null included.
     */
    public void setFilterView(String mSubTag) {
        RelativeLayout.LayoutParams mLayoutParams;
        if("fengchao".equals(mSubTag)) {
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 370f));
        } else {
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 420f));
        }
        mCarviewSwitcher.setLayoutParams(mLayoutParams);
    }
    @Override
    public void navigate(Bundle params, boolean animation, boolean addToStack){
        if(getControllerStack().peekController() != null) {
            getControllerStack().popTillTop();
            return ;
        }else{
            FilterConstants.SOURCE_TYPE type = (FilterConstants.SOURCE_TYPE) params.getSerializable("FILTER_SOURCE_TYPE");
            SubViewController filterControllers = null;
            FilterItemBean mFilterBean = (FilterItemBean)params.getSerializable("FILTER_LIST_BEAN");
            switch(type) {
                // AREA sets no controller, so it ends in the dismiss below.
                case AREA :
                    params.getBoolean("FILTER_ONLY_SHOW_AREA");

                    break;
                // SORT has no break: it marks the bundle with FILTER_LOG_SORT and then falls into
                // CONDITIONS, so both types use FilterListController.
                case SORT :
                    params.putBoolean("FILTER_LOG_SORT", true);
                case CONDITIONS :
                    filterControllers = new FilterListController(this, params);
                    break;
                case MORE:
                    filterControllers = new FilterMoreController(this, params);
                    break;
                // FILTER_LIST_BEAN must be present for this type, since its type is read here.
                case INDEXICON:
					if("cover".equals(mFilterBean.getType())) {
						filterControllers = new FilterIndexIconController(this, params);
					} else {
						filterControllers = new FilterIndexIconController(this, params);
					}
                    break;
                case SIDESLIPBRAND :
                    filterControllers =  new FilterSideslipBrandController(this,params);
                    break;
                case SIDESLIPMORE :
                    filterControllers =  new FilterSideMoreController(this,params);
                    break;
                default :
                    break;
            }
            if(null != filterControllers) {
                getControllerStack().pushController(filterControllers, animation, addToStack);
            }else {
                mDialog.dismiss();
                return ;
            }
        }
    }

    @Override
    public View onCreateView() {
        return mCarviewSwitcher;
    }



    @Override
    public boolean onTransitionDialogBack() {
        return false;
    }


    /**
     * Requires setBundle first. The two side-slip types go to the drawer and every other type goes
     * to the dialog.
     */
    public void showView() {
        FilterConstants.SOURCE_TYPE type = (FilterConstants.SOURCE_TYPE)mBundle.getSerializable("FILTER_SOURCE_TYPE");
        if(type!= FilterConstants.SOURCE_TYPE.SIDESLIPMORE && type != FilterConstants.SOURCE_TYPE.SIDESLIPBRAND ) {
            showDialogView();
        } else {
            showDrawerView();
        }
    }

    /**
     * Closes the drawer before showing the dialog, so only one container is visible. The window is
     * configured against the filter button only when the dialog is not already showing.
     */
    private void showDialogView(){
        init();
        if (null != mDrawerLayout) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        if (!mDialog.isShowing()) {
            mDialog.configWindow(mFilterBtnView);
            mDialog.show();
        }
        navigate(mBundle,true, true);
    }

    /**
     * Dismisses any showing dialog, then replaces the inherited view and controller stacks with
     * new ones rooted in the drawer container, so navigate pushes its sub-controller into the
     * drawer instead of the dialog.
     */
    private void showDrawerView() {
        if(mDialog!= null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mViewStack = new ViewStack(mContext);
        mViewStack.setViewGroup(mDrawerRight);
        mControllerStack = new ControllerStack(mViewStack);
        navigate(mBundle,true,true);
        openRightController();
    }

    @Override
    public void showAfterAnimation() {

    }

    public void disMissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismissOut();
        }
        closeDrawerRight();
    }

    /**
     * Does nothing without a drawer, or when the drawer is already open, so repeated calls do not
     * restart the opening.
     */
    public void openRightController() {
        if (null != mDrawerLayout && null != mDrawerRight) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                return;
            }
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    public void closeDrawerRight() {
        if (null !=  mDrawerLayout) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            if (null != mDiaLogNotify) { // 关闭右侧边栏时，让父Dialog隐藏掉右侧边栏对应的View
                mDiaLogNotify.disMiss();
            }
        }
    }

    /**
     * Sends "back" through the controller stack so that the top sub-controller steps back one
     * level.
     */
    public void backToUpView() {
        getControllerStack().getControllerAction("back",null);
    }

    public interface DiaLogNotify{
        void disMiss();
        void onShow();
    }
}
