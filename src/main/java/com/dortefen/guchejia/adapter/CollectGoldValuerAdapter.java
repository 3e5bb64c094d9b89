/*
 * Lists favourited valuers with name, company, description and avatar, plus a trailing row that
 * shows only the bottom text. Tapping a row opens GoldValuerDetailActivity with the valuer's user
 * id and phone number. The call icon fills a shared NormalDialog with the number; confirming dials
 * it if it passes StringUtils.checkPhone, otherwise a toast appears. The chat icon starts login
 * when no user is logged in, and otherwise opens the chat screen for that user id. The context is
 * held through a WeakReference and fetched with get() at each use.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.compress.StoragePaths;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.GoldValuerDetailActivity;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.dialog.NormalDialog;
import com.dortefen.guchejia.model.CollectListBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CollectGoldValuerAdapter extends RecyclerView.Adapter<CollectGoldValuerAdapter.MyHolder> {
    /**
     * Held weakly so the adapter does not keep the context alive by itself.
     */
    public WeakReference<Context> mContext;
    private ArrayList<CollectListBean.CollectGoldListBean.GoldValuerBean> mlist;
    /**
     * Created on the first call tap and reused for every row. Each tap overwrites its content,
     * button text and listener with the tapped valuer's data.
     */
    private NormalDialog mNormalDialog;

    public CollectGoldValuerAdapter(Context context, ArrayList<CollectListBean.CollectGoldListBean.GoldValuerBean> list) {
        mContext = new WeakReference<Context>(context);
        mlist = list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goldvaluer_rv_item, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        // The extra index equals the list size. Example: 4 valuers give 5 rows, and position 4
        // shows only tv_last.
        if (i == mlist.size()) {
            //末尾多出的一项，只显示底部文字
            myHolder.llItem.setVisibility(View.GONE);
            myHolder.carLastText.setVisibility(View.VISIBLE);
        } else {
            final CollectListBean.CollectGoldListBean.GoldValuerBean advertBean = mlist.get(i);
            myHolder.llItem.setVisibility(View.VISIBLE);
            myHolder.carLastText.setVisibility(View.GONE);
            // The rank label is hidden on every entry row of this list.
            myHolder.tvRank.setVisibility(View.GONE);
            myHolder.tvName.setText(advertBean.getUsername());
            myHolder.tvCompany.setText(advertBean.getCompany());
            myHolder.tvDesc.setText(advertBean.getUserDesc());
            // An empty or null picture URL falls back to the bundled appraiser icon.
            if (!TextUtils.isEmpty(advertBean.getPicurl())) {
                GlideUtils.loadImage(mContext.get(), advertBean.getPicurl(), myHolder.ivIcon, GlideUtils.GlideEnum.Appraiser);
            } else {
                myHolder.ivIcon.setImageResource(R.mipmap.appraiser_icon);
            }
            myHolder.itemlayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    GoldValuerDetailActivity.intentTo(String.valueOf(advertBean.getUserid()), advertBean.getPhone400(), mContext.get());
                }
            });
            myHolder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    if (mNormalDialog == null) {
                        mNormalDialog = new NormalDialog(mContext.get());
                    }
                    mNormalDialog.setTv_content(advertBean.getPhone400());
                    mNormalDialog.setTv_submit("呼叫");
                    mNormalDialog.setOnNatvieListener(new NormalDialog.OnNatvieListener() {
                        @Override
                        public void onNative(String phone) {

                            // Dashes become commas before validation. Example: "400-123-4567"
                            // becomes "400,123,4567", and that form is what checkPhone and the
                            // tel: URI receive.
                            String resultNumber = phone;
                            if (resultNumber.contains("-")) {
                                resultNumber = resultNumber.replace("-", ",");
                            }
                            if (StringUtils.checkPhone(resultNumber)) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                mContext.get().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + resultNumber)));
                            } else {
                                ToastUtils.showToast(mContext.get(), "号码不正确");

                            }
                            // The dialog closes whether or not the number was valid.
                            mNormalDialog.dismiss();
                        }
                    });
                    mNormalDialog.show();
                }
            });
            myHolder.ivWeiliao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    if (!User.isLogin()) {
                        // Returns after starting login, so the chat screen does not open in this
                        // tap even if login succeeds.
                        LoginUtil.getInstance(GApplication.getInstance()).login();
                        return;
                    }
                    //跳转到聊天界面
                    Intent chat = StoragePaths.getTalkDetailIntent(mContext.get(), 2, String.valueOf(advertBean.getUserid()), 2);
                    // The arguments 2 and 2 are passed to StoragePaths.getTalkDetailIntent as they
                    // stand.
                    mContext.get().startActivity(chat);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the bottom text, so an empty list still shows one row.
        return mlist.size() + 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvName;
        TextView tvCompany;
        TextView tvDesc;
        ImageView ivCall;
        ImageView ivIcon;
        ImageView ivWeiliao;
        View itemlayoutView;
        TextView carLastText;
        LinearLayout llItem;

        public MyHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_ranking);
            tvName = view.findViewById(R.id.tv_adapter_adver_name);
            tvCompany = view.findViewById(R.id.tv_adapter_adver_com);
            tvDesc = view.findViewById(R.id.tv_adapter_adver_desc);
            ivCall = view.findViewById(R.id.iv_phone);
            ivIcon = view.findViewById(R.id.civ_adapter_avder_portrait);
            ivWeiliao = view.findViewById(R.id.iv_weilaio);
            itemlayoutView = view.findViewById(R.id.gold_valuer_item);
            carLastText = view.findViewById(R.id.tv_last);
            // Same view as itemlayoutView, found by the same id. llItem is used for visibility and
            // itemlayoutView for the click.
            llItem = view.findViewById(R.id.gold_valuer_item);
        }
    }
}
