/*
 * Shows a car's images as a swipeable pager with a "current/total" page label and a short badge
 * text, and opens a full photo list when a page is tapped. initView must run before onBindView,
 * because the lateinit views and the adapter are only assigned there. onBindView replaces the
 * adapter's list, rebuilds the pages and jumps back to the first one, and onPageSelected keeps the
 * label in step as the user swipes. Each page's click handler calls goPhotoListPage with that
 * page's position, which sends the index and the whole image list to PhotoListActivity in a
 * Bundle.
 */
package com.dortefen.guchejia.cardetail.ctrl

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.ercar.act.PhotoListActivity
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.LinkedList

/**
 * 详情页 上 图片轮播控件
 */
class CarDetailTopImgCtrl(context: Context) : Ctrl<CarDetailBean.CarImageAreabean>(context), ViewPager.OnPageChangeListener {
    /**
     * Assigned in initView, so calling onBindView or goPhotoListPage before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: TopImgAdapter

    var vp_top_img: ViewPager? = null

    private lateinit var tv_page: TextView
    private lateinit var tv_update_day: TextView


    object IntentKey {
        const val KEY_CAR_LIST_PARAM = "key_car_search_word" //列表页 搜索条件


        const val KEY_INFO_ID = "key_info_id"
        const val KEY_WEB_TITLE = "key_web_title"

        const val KEY_PHOTO_LIST = "key_photo_list"
        const val KEY_CUR_PHOTO_INDEX = "key_cur_photo_index"

        const val KEY_WEB_URL = "key_web_url"
    }


    override fun getLayoutId(): Int = R.layout.ctrl_car_details_top_img

    override fun initView(view: View) {

        vp_top_img = view.findViewById(R.id.vp_top_img) as ViewPager
        // Keeps three pages alive on each side of the current one, so up to seven page views can
        // be attached at once.
        vp_top_img!!.setOffscreenPageLimit(3)
        vp_top_img!!.addOnPageChangeListener(this)

        mAdapter = TopImgAdapter(mContext)
        vp_top_img!!.adapter = mAdapter

        tv_page = view.findViewById(R.id.tv_page) as TextView
        tv_update_day = view.findViewById(R.id.tv_update_day) as TextView
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(data: CarDetailBean.CarImageAreabean) {
        // Refills the same list instance rather than replacing it, because goPhotoListPage later
        // passes this exact list.
        mAdapter.mData.clear()
        mAdapter.mData.addAll(data.image_list)
        mAdapter.notifyDataSetChanged()

        // Resets to the first page without animation and sets the label directly; with an empty
        // list the label still reads "1/0".
        vp_top_img!!.setCurrentItem(0, false)
        tv_page.setText("1/" + mAdapter.count)

        // pub_time takes priority over car_tag, and the badge is hidden only when both are null or
        // empty.
        if (data.pub_time != null && data.pub_time.length > 0)
        {
            tv_update_day.setText(data.pub_time)
            tv_update_day.visibility = View.VISIBLE
        } else if (data.car_tag != null && data.car_tag.length > 0){
            tv_update_day.setText(data.car_tag)
            tv_update_day.visibility = View.VISIBLE
        } else{
            tv_update_day.visibility = View.GONE
        }


    }

    override fun onPageScrollStateChanged(state: Int) {
        //Nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //Nothing
    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        // position is zero-based, so the third of five pages (position 2) shows "3/5".
        tv_page.setText((position + 1).toString() + "/" + mAdapter.count)
    }


    fun goPhotoListPage(position: Int) {
        val intent = Intent(mContext, PhotoListActivity::class.java)
        val bundle = Bundle()
        bundle.putInt(IntentKey.KEY_CUR_PHOTO_INDEX, position)
        bundle.putSerializable(IntentKey.KEY_PHOTO_LIST, mAdapter.mData)

        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }


    inner class TopImgAdapter(
            var mContext: Context,

            var mData: ArrayList<CarDetailBean.CarImageAreabean.PicBean> = arrayListOf()
    ) : PagerAdapter() {
        /**
         * Views removed in destroyItem are queued here and taken from the front in
         * instantiateItem, so a new view is inflated only when the queue is empty.
         */
        private val mCacheViews = LinkedList<View>()

        override fun getCount(): Int = mData.size

        /**
         * Returning POSITION_NONE makes the pager destroy and rebuild every page on
         * notifyDataSetChanged, so rebinding shows the new images instead of the old pages.
         */
        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val view: View

            if (mCacheViews.size > 0) {
                view = mCacheViews.removeAt(0)
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_top_img, container, false)
            }

            // Set again on every instantiation because a recycled view still carries the listener,
            // and so the position, of the page it last showed.
            view.setOnClickListener(View.OnClickListener {
                WmdaAgent.onViewClick(it)
                this@CarDetailTopImgCtrl.goPhotoListPage(position)
            })

            val ivTopImg = view.findViewById(R.id.iv_top_img) as ImageView
            GlideUtils.loadImage(mContext, mData.get(position).midPic, ivTopImg, GlideUtils.GlideEnum.DetailTopImage)

            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            // The detached view goes back into the cache for the next instantiateItem.
            mCacheViews.add(`object`)
        }
    }

}
