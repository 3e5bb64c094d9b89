/*
 * Shows a swipeable full-screen gallery of images passed in the launching intent's bundle, with a
 * "position/total" title and a back button. initView reads the string list and the starting index,
 * then builds one PhotoView per entry up front. It hands that fixed list to an inline
 * PagerAdapter, which adds and removes the same views as pages come and go. The activity also
 * listens for page changes so the title stays in sync with the visible page.
 */
package com.dortefen.guchejia.cydera

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.widget.photoview.PhotoView
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.wmda.autobury.WmdaAgent

class ImgViewerActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    private var currentIndex: Int = 0
    internal var viewContainter = ArrayList<View>()
    internal var pager: ViewPager? = null
    private var listphoto: ArrayList<String>? = null
    private var tv_viewer_title: TextView? = null
    override fun initView() {
        val intent = intent;
        // Without the bundle the screen stays empty, because no pager, adapter or listener is set
        // up.
        if (null == intent.getBundleExtra("activity_bundle")) return
        listphoto = intent.getBundleExtra("activity_bundle").getStringArrayList("string_array_intent")
        currentIndex = intent.getBundleExtra("activity_bundle").getInt("int_intent")
        for (i in listphoto!!.indices) {
            var imageView = PhotoView(this)
            // Each entry is comma-separated; the third field is the image to load
            val split = listphoto!![i].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Each entry needs at least three fields after splitting; for example, "a,b,c" loads
            // c.
            GlideUtils.loadImage(this, split[2], imageView, GlideUtils.GlideEnum.BigImage)
            viewContainter.add(imageView)
        }

        pager = findViewById(R.id.viewpager)
        tv_viewer_title = findViewById(R.id.tv_viewer_title)
        // The title is 1-based, so start index 0 of five images shows "1/5".
        tv_viewer_title!!.text = "${(currentIndex + 1)}/${listphoto!!.size}"
        val mPagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return viewContainter.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Pages are matched by the view itself, since instantiateItem returns the exact
                // view it adds.
                return view === `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(viewContainter[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(viewContainter[position])
                return viewContainter[position]
            }
        }
        pager!!.addOnPageChangeListener(this)
        pager!!.adapter = mPagerAdapter
        findViewById<View>(R.id.tv_back).setOnClickListener(this)
        // Page 0 is already the pager's default, so only a later start index moves it, and
        // onPageSelected then refreshes the title.
        if (currentIndex > 0) {
            pager!!.currentItem = currentIndex
        }
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        if (tv_viewer_title != null && listphoto != null) tv_viewer_title!!.text = "${(position + 1).toString()}/${listphoto!!.size}"

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Each click is reported to WmdaAgent before dispatch, and only tv_back is handled.
     */
    override fun onClick(view: View) {
        WmdaAgent.onViewClick(view)
        when (view.id) {
            R.id.tv_back -> finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_img_viewer
    }
}
