/*
 * Ranked RecyclerView list of appraisers built from AdvertBean.ResultBean records. Each row shows
 * a name, company, description, avatar and rank badge, and has three tap targets. The call icon
 * opens a shared NormalDialog that can start the dialer. The row itself opens
 * GoldValuerDetailActivity. The chat icon opens a chat screen and runs login first when no user is
 * signed in.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.compress.StoragePaths;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.GoldValuerDetailActivity;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.dialog.NormalDialog;
import com.dortefen.guchejia.model.AdvertBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 黄金估价师列表
 */
public class GoldValuerAdaper extends RecyclerView.Adapter<GoldValuerAdaper.MyHolder> {

    /**
     * Held weakly, and every handler reads it through get() at tap time rather than keeping a
     * strong reference from bind time.
     */
    public WeakReference<Context> mContext;
    ArrayList<AdvertBean.ResultBean> mlist;
    /**
     * A single dialog is shared by all rows; each call tap rewrites its content, button text and
     * listener before showing it.
     */
    private NormalDialog mNormalDialog;

    public GoldValuerAdaper(Context mContext, ArrayList<AdvertBean.ResultBean> mlist) {
        this.mContext = new WeakReference<Context>(mContext);
        this.mlist = mlist;
        mNormalDialog = new NormalDialog(this.mContext.get());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goldvaluer_rv_item, parent, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final AdvertBean.ResultBean advertBean = mlist.get(position);
        holder.tvName.setText(advertBean.getUsername());
        holder.tvCompany.setText(advertBean.getCompany());
        holder.tvDesc.setText(advertBean.getUserDesc());
        // The else branch resets the avatar to the bundled icon, so a recycled row with no picture
        // URL never keeps the previous row's photo.
        if (!TextUtils.isEmpty(advertBean.getPicurl())) {
            GlideUtils.loadImage(mContext.get(), advertBean.getPicurl(), holder.ivIcon, GlideUtils.GlideEnum.Appraiser);
        } else {
            holder.ivIcon.setImageResource(R.mipmap.appraiser_icon);
        }
        // The rank is position + 1. Positions 0, 1 and 2 get the gold, silver and bronze medal
        // drawables with empty text. Position 4 clears the background and shows "5", which also
        // removes any medal left on a recycled row.
        switch (position + 1) {
            case 1:
                holder.tvRank.setBackgroundResource(R.drawable.icon_jinpai);
                holder.tvRank.setText("");
                break;
            case 2:
                holder.tvRank.setBackgroundResource(R.drawable.icon_yinpai);
                holder.tvRank.setText("");
                break;
            case 3:
                holder.tvRank.setBackgroundResource(R.drawable.icon_tongpai);
                holder.tvRank.setText("");
                break;
            default:
                holder.tvRank.setBackgroundResource(0);
                holder.tvRank.setText((position + 1) + "");
                break;

        }

        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WmdaAgent.onViewClick(v);

                // The dialog is recreated from the current context if the field was cleared.
                if (mNormalDialog == null) {
                    mNormalDialog = new NormalDialog(mContext.get());
                }
                mNormalDialog.setTv_content(advertBean.getPhone400());
                mNormalDialog.setTv_submit("呼叫");
                // The listener is replaced on every tap, so confirming dials the number of the row
                // tapped most recently, captured as advertBean.
                mNormalDialog.setOnNatvieListener(new NormalDialog.OnNatvieListener() {
                    @Override
                    public void onNative(String phone) {
                        // Every dash becomes a comma before StringUtils.checkPhone validates the
                        // string.
                        if (phone.contains("-")) {
                            phone = phone.replace("-", ",");
                        }
                        if (StringUtils.checkPhone(phone)) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call.
                            mContext.get().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        } else {
                            ToastUtils.showToast(mContext.get(), "号码不正确");
                        }
                        // The dialog is dismissed whether the number was accepted or a toast was
                        // shown.
                        mNormalDialog.dismiss();
                    }
                });
                mNormalDialog.show();
            }
        });

        holder.itemlayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WmdaAgent.onViewClick(v);

                // The detail screen is opened with this row's user id and 400 number.
                GoldValuerDetailActivity.intentTo(advertBean.getUserid(), advertBean.getPhone400(), mContext.get());
            }
        });

        //点击 微聊
        holder.ivWeiLiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                // When not logged in, login starts with the application instance, and the chat
                // opens only from the success callback. The return keeps the direct open below
                // from also running.
                if (!User.isLogin()) {
                    LoginUtil.getInstance(GApplication.getInstance()).login(new LoginUtil.LoginSuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            Intent intent = StoragePaths.getTalkDetailIntent(mContext.get(), 2, advertBean.getUserid(), 2);
                            mContext.get().startActivity(intent);
                        }
                    });
                    return;
                }

                Intent intent = StoragePaths.getTalkDetailIntent(mContext.get(), 2, advertBean.getUserid(), 2);
                mContext.get().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mlist is dereferenced without a null check, so it must be non-null from construction.
        return mlist.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and listeners.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvName;
        TextView tvCompany;
        TextView tvDesc;
        ImageView ivCall;
        ImageView ivIcon;
        ImageView ivWeiLiao;
        View itemlayoutView;

        public MyHolder(View itemView) {
            super(itemView);
            tvRank = (TextView) itemView.findViewById(R.id.tv_ranking);
            tvName = (TextView) itemView.findViewById(R.id.tv_adapter_adver_name);
            tvCompany = (TextView) itemView.findViewById(R.id.tv_adapter_adver_com);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_adapter_adver_desc);
            ivCall = (ImageView) itemView.findViewById(R.id.iv_phone);
            ivIcon = (ImageView) itemView.findViewById(R.id.civ_adapter_avder_portrait);
            ivWeiLiao = (ImageView) itemView.findViewById(R.id.iv_weilaio);
            itemlayoutView = itemView.findViewById(R.id.gold_valuer_item);

        }
    }
}
