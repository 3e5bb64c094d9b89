/*
 * Hosts the buy or sell appraisal result inside a card by adding a fragment to the card's content
 * frame through the supplied FragmentManager. On bind, the response's appraise type picks the
 * fragment: 1 means buy, 0 means sell, and any other value does nothing. Each fragment is created
 * lazily, once, and gets the response as an argument; after that it is shown while the other one,
 * if present, is hidden. The getters reach into whichever fragment exists for its shortcut size or
 * a drawn bitmap.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.fragment.BuyCarAppraiseFragment;
import com.dortefen.guchejia.fragment.SellCarAppraiseFragment;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;

public class GBuyAndSellAppraiseCtrl extends DCtrl<GAppraiseResultResponse> {

    private FragmentManager mFragmentManager;
    /**
     * Each fragment is null until its type is first bound, and after that the same instance keeps
     * being reused.
     */
    private Fragment mBuyAppraiseFragment, mSellAppraiseFragment;

    public GBuyAndSellAppraiseCtrl(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View contentView = View.inflate(context, R.layout.guche_home_buy_sell_appraise_area_layout, null);
        CardView card_view = (CardView) contentView.findViewById(R.id.card_view);
        card_view.setRadius(DisplayUtil.dip2px(context, 10));
        card_view.setCardElevation(DisplayUtil.dip2px(context, 10));
        return contentView;
    }

    @Override
    protected void onBindView(View bindView, BaseViewHolder holder) {
        if (mData != null) {
            openAppraiseContent(mData);
        }
    }

    private void openAppraiseContent(GAppraiseResultResponse data) {
        int type = data.getAppraiseType();
        if (1 == type) {
            //买车估价
            changeFragmentStatus(type, data, mBuyAppraiseFragment);
        } else if (type == 0) {
            //卖车估价
            changeFragmentStatus(type, data, mSellAppraiseFragment);
        }
    }

    private void changeFragmentStatus(int type, GAppraiseResultResponse data, Fragment fragment) {

        // The first time a type is bound, its fragment is created with the response under the key
        // dataAppraise and added with its class name as the tag. Later binds reuse that fragment,
        // so its arguments keep the first response.
        if (fragment == null) {
            Fragment contentFragment;
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataAppraise", data);
            if (type == 1) {
                contentFragment = new BuyCarAppraiseFragment();
                mBuyAppraiseFragment = contentFragment;
            } else {
                contentFragment = new SellCarAppraiseFragment();
                mSellAppraiseFragment = contentFragment;
            }
            contentFragment.setArguments(bundle);
            mFragmentManager.beginTransaction().add(R.id.fl_appraise_content, contentFragment, contentFragment.getClass().getName()).commit();
            fragment = contentFragment;
        }

        // A second transaction hides the other fragment, if it exists, and shows this one. For
        // example, switching from sell to buy hides sell and shows buy.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (fragment == mBuyAppraiseFragment && mSellAppraiseFragment != null) {
            ft.hide(mSellAppraiseFragment);
        } else if (fragment == mSellAppraiseFragment && mBuyAppraiseFragment != null) {
            ft.hide(mBuyAppraiseFragment);
        }
        ft.show(fragment).commit();
    }

    public int[] getShortCutSize() {
        // Buy takes priority when both fragments exist; null means neither has been created yet.
        if (mBuyAppraiseFragment != null) {
            return ((BuyCarAppraiseFragment) mBuyAppraiseFragment).getShortCutHeight();
        } else if (mSellAppraiseFragment != null) {
            return ((SellCarAppraiseFragment) mSellAppraiseFragment).getShortCutHeight();
        }
        return null;
    }

    public Bitmap getSellBitmap(int shortShow) {
        Bitmap bitmap = null;
        // Stays null until a sell appraisal has been bound.
        if (mSellAppraiseFragment != null) {
            bitmap = ((SellCarAppraiseFragment) mSellAppraiseFragment).getDrawBitmap(shortShow);
        }
        return bitmap;
    }

    public Bitmap getBuyBitmap(int shortShow) {
        Bitmap bitmap = null;
        if (mBuyAppraiseFragment != null) {
            bitmap = ((BuyCarAppraiseFragment) mBuyAppraiseFragment).getDrawBitmap(shortShow);
        }
        return bitmap;
    }
}
