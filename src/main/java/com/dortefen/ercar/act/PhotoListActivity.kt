/*
 * Shows a full-screen, swipeable gallery of car pictures passed in the launching intent, opening
 * at a given index, and closes itself at once if the list is missing or empty. initView reads the
 * extras, builds the inner pager adapter over the picture list, and wires up the pager, the
 * "n/total" page counter and the click handlers. onPageSelected then keeps that counter in step
 * with swipes. The adapter fills one page layout per picture, reusing page views the pager has
 * destroyed, loads the large image into it, and finishes the activity when the photo is tapped.
 */
package com.dortefen.ercar.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.cardetail.widget.photoview.PhotoView
import com.dortefen.guchejia.carlist.utils.GlideUtils
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.common.view.ViewPagerSlide
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.ArrayList
import java.util.LinkedList

class PhotoListActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    private lateinit var mAdapter: PhotoListAdapter
    private var mCurIndex: Int = 0
    private var mData: ArrayList<CarDetailBean.CarImageAreabean.PicBean>? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Defaults to the first picture when no index extra was sent.
        mCurIndex = intent.getIntExtra("key_cur_photo_index", 0)
        // An absent extra gives null here, which is handled just below.
        mData = intent.getSerializableExtra("key_photo_list") as ArrayList<CarDetailBean.CarImageAreabean.PicBean>?
        if (mData == null) {
            finish()
            return
        } else if (mData!!.size == 0) {
            finish()
            return
        }

        mAdapter = PhotoListAdapter(this, mData!!)
        val vp_group = findViewById<ViewPagerSlide>(R.id.vp_group)
        vp_group.adapter = mAdapter
        // Keeps up to three pages on each side of the current one attached, so destroyItem
        // recycles views less often.
        vp_group.offscreenPageLimit = 3
        vp_group.addOnPageChangeListener(this)
        vp_group.currentItem = mCurIndex
        // The counter is 1-based: index 2 in a list of 5 pictures shows "3/5".
        findViewById<TextView>(R.id.tv_page).text = "${mCurIndex + 1}/${mAdapter.count}"

        // Tapping the page strip behaves like the Back button.
        findViewById<RelativeLayout>(R.id.rl_page).setOnClickListener {
            WmdaAgent.onViewClick(it)
            onBackPressed()
        }
        // Clicks on the counter and on the pager are only reported; they trigger nothing else.
        findViewById<TextView>(R.id.tv_page).setOnClickListener {
            WmdaAgent.onViewClick(it)
        }
        vp_group.setOnClickListener {
            WmdaAgent.onViewClick(it)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_list
    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        // Uses the same 1-based format as initView, so after swiping to position 4 of 5 it reads
        // "5/5".
        findViewById<TextView>(R.id.tv_page).text = "${position + 1}/${mAdapter.count}"
    }

    inner class PhotoListAdapter(private val mContext: Context, val mData: List<CarDetailBean.CarImageAreabean.PicBean> = ArrayList()) : PagerAdapter() {

        /**
         * Holds page views removed by destroyItem so instantiateItem can reuse them before
         * inflating new ones.
         */
        private val mCacheViews = LinkedList<View>()

        override fun getCount(): Int = mData.size

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val item: View
            if (mCacheViews.size > 0) {
                // Takes the oldest cached view; the image load below replaces whatever picture it
                // still shows.
                item = mCacheViews.removeAt(0)
            } else {
                item = LayoutInflater.from(mContext).inflate(R.layout.item_photo, container, false)
            }
            val iv_img = item.findViewById<View>(R.id.iv_img) as PhotoView
            // Any tap on the photo closes the gallery when the context is an Activity.
            iv_img.setOnViewTapListener { view, x, y ->
                if(mContext is Activity) mContext.finish()
            }
            GlideUtils.loadImageView(mContext, mData[position].bigPic, iv_img)
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            // The view is detached from the pager first and only then pooled for reuse.
            mCacheViews.add(obj)
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the page's key object.
            return view === o
        }
    }
}
