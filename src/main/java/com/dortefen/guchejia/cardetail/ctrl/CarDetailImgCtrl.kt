/*
 * Binds a car's picture area: the first three pictures are shown large in a vertical container,
 * and up to four of the rest appear in a grid below them. Tapping the look-all label switches
 * between that grid and a second container holding every remaining picture, and swaps the label
 * text and arrow icon. onBindView fills the shared top and bottom lists and resets the expand
 * state, and exArea and goPhotoListPage read both. Every tap opens the photo list with the two
 * lists joined, plus an index into that joined order.
 */
package com.dortefen.guchejia.cardetail.ctrl

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.ercar.act.PhotoListActivity
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.carlist.utils.DisplayUtil
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.wmda.autobury.WmdaAgent

class CarDetailImgCtrl(c: Context) : Ctrl<CarDetailBean.CarImageAreabean>(c) {
    private lateinit var tv_look_all: TextView
    private lateinit var iv_car_detail_arrow: ImageView
    private lateinit var tv_car_detail_middle_title: TextView
    private var ll_car_detail_img: LinearLayout? = null
    private var ll_car_detail_img_big: LinearLayout? = null
    private lateinit var gvImg: GridView
    private lateinit var mAdapter: GvImgAdapter
    /**
     * False while the grid is attached and true while the big container is; onBindView sets it
     * back to false.
     */
    private var isExpand: Boolean = false
    /**
     * mTopList holds the first three pictures and mBottomList the rest, so joined they keep
     * image_list order and bottom item k sits at overall index k + 3.
     */
    private val mTopList = ArrayList<CarDetailBean.CarImageAreabean.PicBean>()
    private val mBottomList = ArrayList<CarDetailBean.CarImageAreabean.PicBean>()
    override fun getLayoutId(): Int {
        return R.layout.ctrl_car_details_img
    }

    override fun initView(view: View) {
        ll_car_detail_img = view.findViewById(R.id.ll_car_detail_img) as LinearLayout
        tv_look_all = view.findViewById(R.id.tv_look_all) as TextView
        iv_car_detail_arrow = view.findViewById(R.id.iv_car_detail_arrow) as ImageView
        tv_car_detail_middle_title = view.findViewById(R.id.tv_car_detail_middle_title) as TextView
        // Inflated with no parent and attached only while expanded, so exArea can add and remove
        // it as a whole.
        ll_car_detail_img_big = LayoutInflater.from(mContext).inflate(R.layout.layout_car_detail_big_img, null) as LinearLayout
        // Passing the parent without attaching gives the grid its layout params, while onBindView
        // decides where it is added.
        gvImg = LayoutInflater.from(mContext).inflate(R.layout.item_car_detial_img_grid, ll_car_detail_img, false) as GridView
        tv_look_all.setOnClickListener {
            WmdaAgent.onViewClick(it)
            exArea()
        }
    }

    override fun onBindView(data: CarDetailBean.CarImageAreabean) {
        tv_car_detail_middle_title.text = data.mid_text.title
        // The label, title and arrow are shown only when unfold_text is non-empty; otherwise all
        // three are hidden and the area cannot be toggled.
        if (!StringUtils.isEmpty(data.mid_text.toString())) {
            if (!StringUtils.isEmpty(data.mid_text.unfold_text)) {
                tv_car_detail_middle_title.visibility = View.VISIBLE
                iv_car_detail_arrow.visibility = View.VISIBLE
                tv_look_all.visibility = View.VISIBLE
                tv_look_all.text = data.mid_text.unfold_text
            } else {
                tv_car_detail_middle_title.visibility = View.GONE
                iv_car_detail_arrow.visibility = View.GONE
                tv_look_all.visibility = View.GONE
            }
        } else {
            tv_car_detail_middle_title.visibility = View.GONE
            iv_car_detail_arrow.visibility = View.GONE
            tv_look_all.visibility = View.GONE
        }
        // Clearing views and lists first keeps a repeated bind from stacking a second set of
        // pictures, and always starts collapsed.
        ll_car_detail_img?.removeAllViews()
        isExpand = false
        iv_car_detail_arrow.setImageResource(R.drawable.car_detail_arrow_down)
        mTopList.clear()
        mBottomList.clear()
        // The first three pictures are shown large, the rest go to the grid
        for ((i, o) in data.image_list.withIndex()) {
            if (i < 3) {
                mTopList.add(o)
            } else {
                mBottomList.add(o)
            }
        }
        for ((i, o) in mTopList.withIndex()) {
            val imageView = LayoutInflater.from(mContext).inflate(R.layout.item_car_detial_img, ll_car_detail_img, false) as ImageView
            ll_car_detail_img?.addView(imageView)
            imageView.setOnClickListener {
                WmdaAgent.onViewClick(it)
                // Top picture i is also index i in the joined list.
                goPhotoListPage(i)
            }
            GlideUtils.loadImage(mContext, o.bigPic, imageView, GlideUtils.GlideEnum.BigImage)
        }
        // The grid shows at most four pictures. With ten images, seven land in mBottomList and the
        // grid shows the first four, overall indices 3 to 6.
        val list = if (mBottomList.size > 4) mBottomList.subList(0, 4) else mBottomList
        mAdapter = GvImgAdapter(list)
        gvImg.adapter = mAdapter
        ll_car_detail_img?.addView(gvImg)
    }

    private fun exArea() {
        // Collapsing: the label text is restored only when unfold_text is non-empty, so an empty
        // value leaves the previous text in place.
        if (isExpand) {
            isExpand = false
            if (!StringUtils.isEmpty(data?.mid_text?.unfold_text)) {
                tv_look_all.text = data?.mid_text?.unfold_text
            }
            ll_car_detail_img?.removeView(ll_car_detail_img_big)
            // The grid is removed first if it has a parent, because adding a view that is still
            // attached to another parent throws IllegalStateException.
            if (gvImg.parent != null) {
                ll_car_detail_img?.removeView(gvImg)
            }
            ll_car_detail_img?.addView(gvImg)
            iv_car_detail_arrow.setImageResource(R.drawable.car_detail_arrow_down)
        } else {
            // Expanding with no bottom pictures still sets isExpand to true but adds nothing and
            // leaves the arrow pointing down. The next tap then collapses and re-adds the grid.
            isExpand = true
            if (!StringUtils.isEmpty(data?.mid_text?.fold_text)) {
                tv_look_all.text = data?.mid_text?.fold_text
            }
            ll_car_detail_img?.removeView(gvImg)
            if (mBottomList.size > 0) {
                // The big container is emptied and rebuilt on every expand, so pictures from an
                // earlier expand are not repeated.
                ll_car_detail_img_big?.removeAllViews()
                for ((i, o) in mBottomList.withIndex()) {
                    val imageView = LayoutInflater.from(mContext).inflate(R.layout.item_car_detial_img, ll_car_detail_img, false) as ImageView
                    ll_car_detail_img_big!!.addView(imageView)
                    imageView.setOnClickListener {
                        WmdaAgent.onViewClick(it)
                        // Offset by three because the bottom list starts after the three top
                        // pictures.
                        goPhotoListPage(i + 3)
                    }
                    GlideUtils.loadImage(mContext, o.midPic, imageView, GlideUtils.GlideEnum.BigImage)
                }
                ll_car_detail_img?.addView(ll_car_detail_img_big)
                iv_car_detail_arrow.setImageResource(R.drawable.car_detail_arrow_up)
            }
        }
    }

    internal fun goPhotoListPage(i: Int) {
        // Joining the lists rebuilds the full picture order, so the index passed in lines up with
        // what the photo list shows.
        val list = ArrayList<CarDetailBean.CarImageAreabean.PicBean>()
        list.addAll(mTopList)
        list.addAll(mBottomList)
        val intent = Intent(mContext, PhotoListActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("key_cur_photo_index", i)
        bundle.putSerializable("key_photo_list", list)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }


    /**
     * Backs the collapsed grid with at most four of the bottom pictures.
     */
    inner class GvImgAdapter(private val mData: List<CarDetailBean.CarImageAreabean.PicBean> = ArrayList()) : BaseAdapter() {

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is ignored, so every call inflates a new item; the SuppressLint
            // annotation covers this.
            val itemView = View.inflate(mContext, R.layout.item_car_detial_img_grid_item, null)
            val imageView = itemView.findViewById(R.id.iv_img) as ImageView
            val params = imageView.layoutParams as FrameLayout.LayoutParams
            // Every odd position gets a 5dp left margin, setting it apart from the item before it.
            if (position % 2 != 0) {
                params.leftMargin = DisplayUtil.dip2px(mContext, 5f)
            }
            imageView.layoutParams = params
            GlideUtils.loadImage(mContext, getItem(position).midPic, imageView,GlideUtils.GlideEnum.BigImage)
            imageView.setOnClickListener {
                WmdaAgent.onViewClick(it)
                // Grid item 0 is the fourth picture overall, hence position + 3.
                goPhotoListPage(position + 3)
            }
            return itemView
        }

        override fun getCount(): Int {
            return mData.size
        }

        override fun getItem(position: Int): CarDetailBean.CarImageAreabean.PicBean {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}
