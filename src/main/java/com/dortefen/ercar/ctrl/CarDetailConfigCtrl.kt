/*
 * Binds a car-info object into a detail section with four parts: a three-column grid of base
 * items, a two-column grid of extended items, a horizontal strip of configuration icons, and two
 * link rows that open a web page. initView must run first to resolve the views and register this
 * controller as their click listener. onBindView then rebuilds each part from the inherited data
 * property and hides any part whose data is absent. Tapping a config icon stores the screen
 * positions of its icon and title in a Bundle and opens ConfigInfoDialog. That dialog pages
 * through the detail items and animates overlay copies of the icon and title from the tapped spot
 * into the page, then back again on dismissal.
 */
package com.dortefen.ercar.ctrl

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.cardetail.widget.CirclePageIndicator
import com.dortefen.guchejia.cardetail.widget.SeekBarPageIndicator
import com.dortefen.guchejia.carlist.utils.GlideUtils
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * description: 用以展示新版车辆基本信息、车辆配置等
 *
 */

class CarDetailConfigCtrl(c: Context) : Ctrl<CarDetailBean.NewCarInfoAreabean>(c), View.OnClickListener {

    /**
     * All lateinit views are assigned in initView, so any bind or click before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseInfoRecylerView: RecyclerView
    private lateinit var extendInfoRecylerView: RecyclerView
    private lateinit var configRecylerView: RecyclerView

    /**
     * These two rows are both visibility targets in initShowAllInfoLayout and click sources
     * dispatched by id in onClick.
     */
    private lateinit var showAllAlyout: LinearLayout
    private lateinit var showHelpLayout: LinearLayout

    private lateinit var showAllText: TextView
    private lateinit var showHelpText: TextView

    //车辆扩展信息布局上方分割线
    private lateinit var extendInfoRecylerViewTopDivider: View
    //车辆配置布局上方分割线
    private lateinit var configRecylerViewTopDivider: View


    /**
     * Each findViewById infers its view type from the field it is assigned to, so the layout ids
     * must point at views of those types.
     */
    override fun initView(rootView: View) {
        baseInfoRecylerView = rootView.findViewById(R.id.base_recyclerview)
        extendInfoRecylerView = rootView.findViewById(R.id.extend_recyclerview)
        configRecylerView = rootView.findViewById(R.id.car_config_recyclerview)

        showAllAlyout = rootView.findViewById(R.id.carinfo_showall_layout)
        showHelpLayout = rootView.findViewById(R.id.aptitute_help_layout)

        showAllText = rootView.findViewById(R.id.carinfo_showall_text)
        showHelpText = rootView.findViewById(R.id.aptitute_help_text)

        extendInfoRecylerViewTopDivider = rootView.findViewById(R.id.extend_recyclerview_top_divider)
        configRecylerViewTopDivider = rootView.findViewById(R.id.car_config_recyclerview_top_divider)

        showAllAlyout.setOnClickListener(this)
        showHelpLayout.setOnClickListener(this)
    }

    /**
     * Reads the inherited data property rather than allData. Each init step touches its own views,
     * so the order of the four calls does not change the result.
     */
    override fun onBindView(allData: CarDetailBean.NewCarInfoAreabean) {
        initShowAllInfoLayout()
        initBaseInfoRecyler()
        initExtendInfoRecyler()
        initConfigRecyler()
    }

    /**
     * Opens BaseWebActivity through this controller's context, passing the title first and the url
     * second.
     */
    fun goWebView(title: String, url: String) {
        BaseWebActivity.intentTo(title, url, mContext)
    }

    /**
     * Dispatches by view id. Each branch stops when the jump has no action content, shows the
     * net_unavailable toast when the network check fails, and otherwise opens the web page.
     */
    override fun onClick(view: View) {
        WmdaAgent.onViewClick(view)
        if (data == null) {
            return
        }

        if (R.id.carinfo_showall_layout == view.getId()) {
            // A jump whose action is null or has no content has no page to open.
            if (data!!.carinfo_jump.action?.content == null) return
            // The network check runs only after the jump is known to have a target, so an offline
            // tap on a dead row shows no toast.
            if (!NetworkUtils.isAvailable(mContext)) {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.net_unavailable))
                return
            }
            goWebView(data!!.carinfo_jump.action.content.url, data!!.carinfo_jump.action.content.title)

        } else if (R.id.aptitute_help_layout == view.getId()) {
            // The help row follows the same rule as the show-all row, using dslbm_jump instead of
            // carinfo_jump.
            if (data!!.dslbm_jump.action?.content == null) return
            if (!NetworkUtils.isAvailable(mContext)) {
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.net_unavailable))
                return
            }
            goWebView(data!!.dslbm_jump.action.content.url, data!!.dslbm_jump.action.content.title)
        }
    }

    /**
     * 初始化查看更多信息以及如何办理登记相关布局
     */
    private fun initShowAllInfoLayout() {
        // The show-all row needs a non-null carinfo_jump with a non-empty title. The help row
        // needs only a non-null dslbm_jump, so it is shown even when that title is empty.
        if (data == null) {
            return
        }

        // This flag sends both a null jump and an empty title to the single GONE branch below.
        var isShowAllLayout = false
        if (data != null && data!!.carinfo_jump != null && !TextUtils.isEmpty(data!!.carinfo_jump.title)) {
            showAllAlyout.setVisibility(View.VISIBLE)
            showAllText.setText(data!!.carinfo_jump.title)
            isShowAllLayout = true
        }
        if (!isShowAllLayout) {
            showAllAlyout.setVisibility(View.GONE)
        }

        if (data != null && data!!.dslbm_jump != null) {
            showHelpLayout.setVisibility(View.VISIBLE)
            showHelpText.setText(data!!.dslbm_jump.title)
        } else {
            showHelpLayout.setVisibility(View.GONE)
        }
    }

    /**
     * A null items_base leaves the grid untouched, with no layout manager or adapter set.
     */
    private fun initBaseInfoRecyler() {
        if (data == null) {
            return
        }
        if (data == null || data!!.items_base == null) {
            return
        }
        val baseBeans = data!!.items_base
        val perLineCount = 3 //每行展示3个

        //计算出基本信息展示所需的最小高度
        var rows = baseBeans.size
        // Ceiling division by three gives the number of lines. For example, 7 items give (7 + 2) /
        // 3 = 3 lines, so the minimum height is 3 × 61dp, and 0 items give a height of 0.
        var lines = (rows + perLineCount - 1) / perLineCount
        val recyclerViewHeight = lines * DisplayUtil.dip2px(mContext, 61f)
        baseInfoRecylerView.setMinimumHeight(recyclerViewHeight)

        // Three spans with the base item layout (isExtend false) put every item in one cell.
        baseInfoRecylerView.setLayoutManager(GridLayoutManager(mContext, perLineCount))
        val adapter = CarInfoAdapter(data!!.items_base, false)
        baseInfoRecylerView.setAdapter(adapter)
    }

    private fun initExtendInfoRecyler() {
        if (data == null) {
            return
        }

        // The span lookup and the adapter both index this same list, so a position means the same
        // item in both.
        val extendInfoBeans: ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean> = ArrayList()
        val perLineCount = 2 //每行展示2个

        // This counts items. The rows declared inside the if below shadows it and converts the
        // count into lines.
        var rows = 0
        //如果有扩展信息
        if (data!!.items_extend != null && !data!!.items_extend.isEmpty()) {
            extendInfoBeans.addAll(data!!.items_extend)
            rows += data!!.items_extend.size
        }

        //做布局处理
        if (extendInfoBeans.size > 0) {
            extendInfoRecylerViewTopDivider.setVisibility(View.VISIBLE)
            extendInfoRecylerView.setVisibility(View.VISIBLE)

            // The estimate assumes two items per line. For example, 5 items give (5 + 1) / 2 = 3
            // lines of 30dp. A singleLine item takes a whole line, so the real content can be
            // taller than this minimum.
            var rows = (rows + perLineCount - 1) / perLineCount
            val recyclerViewHeight = rows * DisplayUtil.dip2px(mContext, 30f)
            extendInfoRecylerView.setMinimumHeight(recyclerViewHeight)

            var manager = GridLayoutManager(mContext, 2)
            // A singleLine item takes both spans and fills its row. Any other item takes one span,
            // so two of them share a row.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (extendInfoBeans[position].singleLine) {
                        return 2
                    } else {
                        return 1
                    }
                }
            }

            extendInfoRecylerView.layoutManager = manager
            val adapter = CarInfoAdapter(extendInfoBeans, true)
            extendInfoRecylerView.setAdapter(adapter)

        } else {
            // With no extended items, both the divider and the list are hidden.
            extendInfoRecylerViewTopDivider.setVisibility(View.GONE)
            extendInfoRecylerView.setVisibility(View.GONE)
        }
    }

    /**
     * The strip is shown whenever carconfig is non-null, even if it holds no items.
     */
    private fun initConfigRecyler() {
        if (data == null) {
            return
        }

        if (data!!.carconfig != null) {
            configRecylerViewTopDivider.setVisibility(View.VISIBLE)
            configRecylerView.setVisibility(View.VISIBLE)

            val manager = LinearLayoutManager(mContext)
            // A horizontal LinearLayoutManager lays the config icons out in one scrollable row.
            manager.orientation = LinearLayoutManager.HORIZONTAL
            configRecylerView.layoutManager = manager
            val adapter = CarConfigAdapter(data!!.carconfig)
            configRecylerView.adapter = adapter
        } else {
            configRecylerViewTopDivider.setVisibility(View.GONE)
            configRecylerView.setVisibility(View.GONE)
        }
    }

    override fun getLayoutId(): Int = R.layout.ctrl_car_detail_config

    /**
     * isExtend only selects the item layout. Both layouts must contain item_title and item_desc,
     * because BaseInfoViewHolder looks up both ids.
     */
    private inner class CarInfoAdapter(internal var itemBases: ArrayList<CarDetailBean.NewCarInfoAreabean.ItemBean>,
                                       internal var isExtend: Boolean) : RecyclerView.Adapter<BaseInfoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseInfoViewHolder {
            val view: View
            if (isExtend) {
                view = LayoutInflater.from(mContext).inflate(R.layout.car_detail_new_carinfo_extendinfo_item_layout,
                    parent, false)
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.car_detail_new_carinfo_baseinfo_item_layout,
                    parent, false)
            }
            return BaseInfoViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseInfoViewHolder, position: Int) {
            val itemBean = itemBases[position]
            if (itemBean != null) {
                // An empty title or content skips setText, so the view keeps whatever text it
                // already holds.
                if (!TextUtils.isEmpty(itemBean.title)) {
                    holder.titleView.setText(itemBean.title)
                }

                if (!TextUtils.isEmpty(itemBean.content)) {
                    holder.descView.setText(itemBean.content)
                }
            }
        }

        override fun getItemCount(): Int = if (itemBases != null) itemBases!!.size else 0
    }

    private inner class BaseInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.item_title)
        var descView: TextView = itemView.findViewById(R.id.item_desc)
    }

    /**
     * The item count comes from detail_items, but binding reads items at the same position. items
     * must therefore have at least as many entries as detail_items.
     */
    inner class CarConfigAdapter(val carConfig: CarDetailBean.NewCarInfoAreabean.CarConfig) :
        RecyclerView.Adapter<CarConfigViewHolder>() {

        /**
         * Holds the last opened dialog, so a tap while it is still showing is ignored.
         */
        var mDialog: ConfigInfoDialog? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarConfigViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_detail_new_carinfo_carconfig_item_layout,
                parent, false)
            return CarConfigViewHolder(view)
        }

        override fun onBindViewHolder(holder: CarConfigViewHolder, position: Int) {
            val bean = carConfig!!.items[position]
            // The icon is loaded into a 30dp square, converted to pixels with the holder view's
            // context.
            val dimension = DisplayUtil.dip2px(holder.iconView.context, 30f)
            GlideUtils.loadImageViewSize(mContext, bean.icon, dimension,
                dimension, holder.iconView)

            if (!TextUtils.isEmpty(bean.title)) {
                holder.titleView.setText(bean.title)
            }

            holder.contentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    WmdaAgent.onViewClick(v)
                    // The tap does nothing when there are no detail items, when a dialog is
                    // already showing, or when position falls outside detail_items.
                    if (carConfig!!.detail_items == null) {
                        return
                    }
                    if (mDialog != null && mDialog!!.isShowing) {
                        return
                    }

                    if (carConfig!!.detail_items.size - 1 < position) {
                        return
                    }

                    // A new dialog is built on every accepted tap and replaces the previous
                    // reference.
                    mDialog = ConfigInfoDialog(mContext, carConfig!!)
                    // Screen coordinates of the tapped icon and title become the start of the
                    // enter animation and the target of the exit animation.
                    val iconLocationBytes = IntArray(2)
                    val iconView = v.findViewById<ImageView>(R.id.item_icon)
                    iconView.getLocationOnScreen(iconLocationBytes)
                    val options = Bundle()
                    options.putInt("img_x", iconLocationBytes[0]) //必传，动画开始X轴坐标
                    options.putInt("img_y", iconLocationBytes[1]) //必传，动画开始Y轴坐标
                    options.putInt("img_width", iconView.width) //必传，图片宽度
                    options.putInt("img_height", iconView.height) //必传，图片高度
                    val titleView = v.findViewById<TextView>(R.id.item_title)
                    val titleLocation = IntArray(2)
                    titleView.getLocationOnScreen(titleLocation)
                    options.putInt("title_x", titleLocation[0]) //必传，标题X轴坐标
                    options.putInt("title_y", titleLocation[1]) //必传，标题Y轴坐标
                    options.putInt("title_width", titleView.width) //必传，标题宽度
                    options.putInt("title_height", titleView.height) //必传，标题高度
                    // page_driver is the cell width. animateExit multiplies it by the number of
                    // pages swiped to shift the return target sideways.
                    options.putInt("page_driver", v.width) //必传，相当于屏幕宽度
                    // clickpos becomes both the dialog's first page and the item used for the
                    // enter animation.
                    options.putInt("clickpos", position)
                    // setLocationInfo must come before show, because onCreate runs during the
                    // first show and reads mBundle with !!.
                    mDialog!!.setLocationInfo(options)
                    mDialog!!.show()
                }
            })
        }

        override fun getItemCount(): Int {
            return if (carConfig!!.detail_items != null) carConfig!!.detail_items.size else 0
        }

    }

    inner class CarConfigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.item_icon)
        var titleView: TextView = itemView.findViewById(R.id.item_title)
        var contentLayout: RelativeLayout = itemView.findViewById(R.id.car_detail_new_carconfig_layout)
    }

    /**
     * A full-screen pager of configuration details. Its entry and exit are animated from the
     * tapped cell using the Bundle passed to setLocationInfo.
     */
    class ConfigInfoDialog(private val mContext: Context, bean: CarDetailBean.NewCarInfoAreabean.CarConfig) :
        Dialog(mContext, R.style.RequestDialog) {

        private val detailConfigAreaItems = bean.detail_items
        private val configAreaItems = bean.items
        private val bottomText = bean.bottomtext

        private var mBundle: Bundle? = null

        /**
         * Duration in milliseconds for every animator set in this dialog.
         */
        val animationDuration = 200
        /**
         * Screen geometry of the entry page's title and icon, recorded after layout in
         * animateEnter. animateExit uses these values as the start of the return animation.
         */
        var pageTitleViewY = 0
        var pageTitleViewX = 0
        var pageTitleViewHeight = 0
        var pageTitleViewWidth = 0
        var pageImgViewY = 0
        var pageImgViewX = 0
        var pageImgViewHeight = 0
        var pageImgViewWidth = 0

        /**
         * Set when the enter runnable starts and cleared when any animator set ends. While it is
         * set, dismiss does nothing.
         */
        var isEnterAnimationing = false
        /**
         * Only the first page created after opening runs the enter animation. dismiss resets this
         * flag so that reopening animates again.
         */
        private var isFirstShow = true
        /**
         * Blocks repeated dismiss calls until dismissMyDialog finally closes the dialog.
         */
        private var isDismissing = false
        var animationTextView: TextView? = null
        var animationImageView: ImageView? = null
        private var mViewPager: ViewPager? = null
        private var mViewPagerAdapter: CarConfigViewPagerAdapter? = null
        private var circlePageIndicator: CirclePageIndicator? = null
        private var seekBarPageIndicator: SeekBarPageIndicator? = null
        private var pagelayout: View? = null

        //存放从点击位置进入页的position
        private var mEnterIndex: Int = 0

        //存放当前展示页面的position
        private var mCurrentIndex: Int = 0

        /**
         * With up to 8 detail items the dialog uses a dot indicator. With more items it uses a
         * seek-bar indicator.
         */
        private val mPageIndicatorTypeSize: Int = 8

        fun setLocationInfo(bundle: Bundle) {
            mBundle = bundle
        }

        /**
         * Reads the status_bar_height field of the internal R.dimen class by reflection and
         * resolves it to pixels. Any exception yields 0. Callers subtract the result from screen Y
         * coordinates to get top margins in the dialog layout.
         */
        private fun getStatusBarHeight(): Int {
            var statusBarHeight = 0
            try {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val `object` = clazz.newInstance()
                val height = Integer.parseInt(clazz.getField("status_bar_height")[`object`].toString())
                statusBarHeight = mContext.resources.getDimensionPixelSize(height)
            } catch (e: Exception) {
            }
            return statusBarHeight
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            init()
        }

        private fun init() {
            // Zero decor padding and a MATCH_PARENT window let left and top margins line up with
            // screen coordinates, apart from the status bar.
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            setContentView(R.layout.car_detail_carconfig_detail_layout)
            pagelayout = findViewById(R.id.car_new_detail_top_msg_layout)

           val bottomBtn = findViewById<View>(R.id.tv_btn) as TextView
            if(!TextUtils.isEmpty(bottomText)){
                bottomBtn.text = bottomText
            }
            bottomBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    WmdaAgent.onViewClick(view)
                    dismiss()
                }
            })

            findViewById<View>(R.id.back_view).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    WmdaAgent.onViewClick(view)
                    dismiss()
                }
            })

            // mBundle?.getInt(...)!! throws NullPointerException if setLocationInfo was never
            // called.
            mEnterIndex = mBundle?.getInt("clickpos", 0)!!
            animationImageView = findViewById<View>(R.id.img) as ImageView
            var image_width: Int = mBundle?.getInt("img_width", 0)!!
            var image_height: Int = mBundle?.getInt("img_height", 0)!!
            var image_x: Int = mBundle?.getInt("img_x", 0)!!
            var image_y: Int = mBundle?.getInt("img_y", 0)!!
            // Places the overlay icon exactly over the tapped cell's icon, with the same size and
            // position.
            val img_Params = RelativeLayout.LayoutParams(image_width, image_height)
            img_Params.leftMargin = image_x
            img_Params.topMargin = image_y - getStatusBarHeight()
            animationImageView!!.layoutParams = img_Params

            animationTextView = findViewById<View>(R.id.title) as TextView
            var title_width: Int = mBundle!!.getInt("title_width", 0)
            var title_height: Int = mBundle!!.getInt("title_height", 0)
            var title_x: Int = mBundle!!.getInt("title_x", 0)
            var title_y: Int = mBundle!!.getInt("title_y", 0)
            // The overlay title likewise starts over the tapped cell's title.
            val title_params = RelativeLayout.LayoutParams(title_width, title_height)
            title_params.leftMargin = title_x
            title_params.topMargin = title_y - getStatusBarHeight()
            animationTextView!!.layoutParams = title_params

            mViewPager = findViewById(R.id.view_pager)
            // The listener is added before setCurrentItem, so mCurrentIndex also picks up the
            // initial jump to mEnterIndex.
            mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    mCurrentIndex = position
                }

            })
            circlePageIndicator = findViewById(R.id.circle_page_indicator)
            seekBarPageIndicator = findViewById(R.id.seekbar_page_indicator)
            mViewPagerAdapter = CarConfigViewPagerAdapter(context)
            mViewPager!!.setAdapter(mViewPagerAdapter)
            mViewPager!!.setCurrentItem(mEnterIndex)

            //只有在配置不超过8的情况下用圆点形式展示，超过8用seekbar形式展示
            if(detailConfigAreaItems != null){
                if(detailConfigAreaItems.size <= mPageIndicatorTypeSize){
                    circlePageIndicator!!.setViewPager(mViewPager)
                    circlePageIndicator!!.visibility = View.VISIBLE
                    seekBarPageIndicator!!.visibility = View.GONE
                }else{
                    seekBarPageIndicator!!.setViewPager(mViewPager)
                    seekBarPageIndicator!!.visibility = View.VISIBLE
                    circlePageIndicator!!.visibility = View.GONE
                }
            }
        }

        /**
         * <p>
         * dismiss dialog
         * </p>
         */
        override fun dismiss() {
            // Overrides Dialog.dismiss, so the close button, the back view and back-key cancels
            // all run the exit animation. The real close happens in dismissMyDialog.
            if (isEnterAnimationing)
                return
            if (!isDismissing) {
                isDismissing = true
                // The adapter runs animateExit, and that either closes the dialog at once or
                // closes it when the image animator ends.
                mViewPagerAdapter!!.dismissDialog()
                isFirstShow = true
            }
        }

        /**
         * <p>
         * 供关闭动画执行完毕最后一个动画结束后执行，隐藏dialog
         * </p>
         */
        fun dismissMyDialog(){
            // Calls Dialog.dismiss directly, bypassing the override above, and then allows dismiss
            // to run again.
            super.dismiss()
            isDismissing = false
        }

        /**
         * Pages removed in destroyItem are kept in mRecycle and reused by instantiateItem instead
         * of inflating new ones.
         */
        inner class CarConfigViewPagerAdapter(context: Context) : PagerAdapter() {

            /**
             * A stack of detached page views. instantiateItem takes from the end, and destroyItem
             * pushes onto it.
             */
            private var mRecycle: ArrayList<View>
            private var mInflater: LayoutInflater
            private var imgSize: Int? = null

            init {
                mRecycle = ArrayList()
                mInflater = LayoutInflater.from(context)
                // Detail icons are loaded at a 48dp square, converted to pixels once here.
                imgSize = DisplayUtil.dip2px(context, 48f)
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            override fun getCount(): Int {
                // Page count is the detail item count. A null detail_items would throw here.
                return detailConfigAreaItems.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var convertView: View?
                convertView = if (mRecycle.size > 0) {
                    mRecycle.removeAt(mRecycle.size - 1)
                } else {
                    mInflater.inflate(R.layout.car_detail_carconfig_detail_item_layout, container,
                        false)
                }
                var item: CarDetailBean.NewCarInfoAreabean.DetailsItemBean = detailConfigAreaItems[position]

                var imgView: ImageView = convertView!!.findViewById(R.id.img)
                var titleView: TextView = convertView.findViewById(R.id.title)
                var contentView: TextView = convertView.findViewById(R.id.content)
                GlideUtils.loadImageViewSize(mContext, item.icon, imgSize!!, imgSize!!, imgView)
                titleView.text = item.title
                contentView.text = item.content
                // Runs before addView. The first page only posts its animation, so it can measure
                // after layout.
                animateEnter(convertView)
                // Both -1 values are MATCH_PARENT, so the page fills the pager.
                container.addView(convertView, -1, -1)
                return convertView!!
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                val view = obj as View
                container.removeView(view)
                // The detached view is kept for the next instantiateItem.
                mRecycle.add(view)
            }

            /**
             * On later pages this only makes the three views visible. The first page loads the
             * entry item into the overlays, then measures after layout and animates both overlays
             * to the page's own title and icon.
             */
            private fun animateEnter(convertView: View) {
                var imgView: ImageView = convertView!!.findViewById(R.id.img)
                var titleView: TextView = convertView.findViewById(R.id.title)
                var contentView: TextView = convertView.findViewById(R.id.content)
                if (!isFirstShow) {
                    imgView.visibility = View.VISIBLE
                    titleView.visibility = View.VISIBLE
                    contentView.visibility = View.VISIBLE
                    return
                }
                isFirstShow = false
                // The overlays always show the tapped item (mEnterIndex), whatever page view
                // happens to be measured here.
                var item = detailConfigAreaItems[mEnterIndex]

                GlideUtils.loadImageView(mContext, item.icon, animationImageView)
                animationTextView!!.text = item.title
                // post delays the work until layout, so width, height and getLocationOnScreen
                // return real values.
                imgView.post(Runnable {
                    isEnterAnimationing = true

                    //dialog顶部的文字说明初始布局参数设置
                    val width = titleView.width
                    val height = titleView.height
                    val location = IntArray(2)
                    titleView.getLocationOnScreen(location)
                    val x = location[0].toFloat()
                    val y = location[1].toFloat()
                    val title_x: Int = mBundle!!.getInt("title_x", 0)
                    val title_y: Int = mBundle!!.getInt("title_y", 0)
                    val params = animationTextView!!.getLayoutParams() as RelativeLayout.LayoutParams
                    params.width = width
                    params.height = height
                    animationTextView!!.setLayoutParams(params)

                    //文字说明从点击位置移动到页面位置的动画
                    val scale = 1f //动画终点缩放倍数
                    val fromAlpha = 0f //动画起始透明度
                    val toAlpha = 1f //动画终点透明度
                    // The title keeps scale 1 and moves by the offset between the page title and
                    // the tapped title.
                    val translationX = (x - title_x).toInt()
                    val translationY = (y - title_y).toInt()
                    startAnimator(
                        fromAlpha,
                        toAlpha,
                        scale,
                        scale,
                        translationX,
                        translationY,
                        animationTextView,
                        titleView,
                        false

                    )

                    //dialog中间图片的初始布局参数设置
                    val image_width = imgView.width
                    val image_height = imgView.height
                    val img_location = IntArray(2)
                    imgView.getLocationOnScreen(img_location)
                    val img_start_x = img_location[0].toFloat()
                    val img_start_y = img_location[1].toFloat()
                    val image_x: Int = mBundle!!.getInt("img_x", 0)
                    val image_y: Int = mBundle!!.getInt("img_y", 0)
                    val img_width: Int = mBundle!!.getInt("img_width", 0)
                    val img_height: Int = mBundle!!.getInt("img_height", 0)
                    // Scale is the page icon size divided by the tapped icon size. For example, 60
                    // / 30 gives 2.
                    val imgScaleWidth = image_width * 1.0f / img_width
                    val imgScaleHeight = image_height * 1.0f / img_height
                    // Translation moves center to center because scaling pivots on the view's
                    // center. For example, a tapped icon at x 100 with width 30 and a page icon at
                    // x 300 with width 60 give 300 + 30 − 100 − 15 = 215.
                    val img_translationX =
                        (img_start_x + image_width / 2 - image_x - img_width / 2).toInt()
                    val img_translationY =
                        (img_start_y + image_height / 2 - image_y - img_height / 2).toInt()

                    startAnimator(
                        fromAlpha,
                        toAlpha,
                        imgScaleWidth,
                        imgScaleHeight,
                        img_translationX,
                        img_translationY,
                        animationImageView,
                        imgView,
                        false
                    )

                    //dialog中配置文字说明控件动画设置
                    var contentTranslateAnimator : ObjectAnimator = ObjectAnimator.ofFloat(contentView,"translationY",-contentView.height.toFloat(),0f)
                    var anim : AnimatorSet = AnimatorSet()
                    anim.play(contentTranslateAnimator)
                    anim.setDuration(animationDuration.toLong()).start()

                    //保存各布局元素信息
                    pageTitleViewWidth = width
                    pageTitleViewHeight = height
                    pageTitleViewX = x.toInt()
                    pageTitleViewY = y.toInt()
                    pageImgViewWidth = image_width
                    pageImgViewHeight = image_height
                    pageImgViewX = img_start_x.toInt()
                    pageImgViewY = img_start_y.toInt()
                })
            }

            /**
             * Runs five animators together with a decelerate curve: scale, translation and alpha
             * on fromView. When the set ends, it hides fromView, shows toView, closes the dialog
             * if isFinish is set, and clears isEnterAnimationing.
             */
            fun startAnimator(fromAlpha: Float, toAlpha: Float, scaleX: Float, scaleY: Float,
                              translateX: Int, translateY: Int, fromView: View?, toView: View?, isFinish: Boolean) {
                var listenerObjAnimator1 : ObjectAnimator = ObjectAnimator.ofFloat(fromView, "scaleX",1f,scaleX)
                var listenerObjAnimator2 : ObjectAnimator = ObjectAnimator.ofFloat(fromView, "scaleY",1f,scaleY)
                var listenerObjAnimator3 : ObjectAnimator = ObjectAnimator.ofFloat(fromView, "translationX",0f,translateX.toFloat())
                var listenerObjAnimator4 : ObjectAnimator = ObjectAnimator.ofFloat(fromView, "translationY",0f,translateY.toFloat())
                var listenerObjAnimator5 : ObjectAnimator = ObjectAnimator.ofFloat(fromView, "alpha",fromAlpha,toAlpha)

                var anim : AnimatorSet = AnimatorSet()
                anim.play(listenerObjAnimator1).with(listenerObjAnimator2).with(listenerObjAnimator3).
                                            with(listenerObjAnimator4).with(listenerObjAnimator5)


                anim.setDuration(animationDuration.toLong()).addListener(object : Animator.AnimatorListener{
                    override fun onAnimationEnd(animation: Animator) {
                        if (fromView != null) {
                            fromView.visibility = View.GONE
                        }
                        if (toView != null) {
                            toView.visibility = View.VISIBLE
                        }
                        // In animateExit only the image call passes isFinish as true, and both
                        // exit sets share one duration.
                        if (isFinish) {
                            dismissMyDialog()
                        }
                        isEnterAnimationing = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                anim.interpolator =DecelerateInterpolator()
                anim.start()
            }

            /**
             * Shifts the return target by page_driver × (mCurrentIndex − mEnterIndex). For
             * example, a width of 200 with a move from page 1 to page 3 gives 400, so an img_x of
             * 50 becomes 450. A target off the display closes the dialog with no animation.
             */
            private fun animateExit() {
                var titleTextView: TextView = animationTextView!!
                titleTextView.visibility = View.VISIBLE
                animationImageView!!.visibility = View.VISIBLE
                val widthPixels = mBundle!!.getInt("page_driver")
                val translateX = widthPixels * (mCurrentIndex - mEnterIndex)
                val imageLocationX = mBundle!!.getInt("img_x", 0) + translateX
                var wm: WindowManager =
                    context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
                var display: Display = wm.defaultDisplay
                val dispalyWidth = display!!.getWidth()
                val imgWidth = mBundle!!.getInt("img_width", 0)
                // The target counts as off-screen when it lies past the display width, or so far
                // left that the whole icon is hidden.
                if (imageLocationX > dispalyWidth || imageLocationX < -imgWidth) {
                    dismissMyDialog()
                    return
                }

                //配置说明部分组件的动画设置
                pagelayout!!.visibility=View.INVISIBLE
                // The overlays restart from the saved page positions and show the current page's
                // item.
                val imgParams = RelativeLayout.LayoutParams(pageImgViewWidth, pageImgViewHeight)
                imgParams.leftMargin=pageImgViewX
                imgParams.topMargin=pageImgViewY-getStatusBarHeight()
                animationImageView!!.layoutParams=imgParams

                val titleParams = RelativeLayout.LayoutParams(pageTitleViewWidth, pageTitleViewHeight)
                titleParams.leftMargin=pageTitleViewX
                titleParams.topMargin=pageTitleViewY-getStatusBarHeight()
                animationTextView!!.layoutParams=titleParams
                var item = detailConfigAreaItems[mCurrentIndex]

                GlideUtils.loadImageView(mContext, item.icon, animationImageView)
                animationTextView!!.text = item.title
                val titleLocation = IntArray(2)
                animationTextView!!.getLocationOnScreen(titleLocation)
                val titleFromX = pageTitleViewX
                val titleFromY = pageTitleViewY

                val titleToX = mBundle!!.getInt("title_x", 0) + translateX
                val titleToY = mBundle!!.getInt("title_y", 0)
                val scale = 1f
                val fromAlpha = 1f
                val toAlpha = 0f

                startAnimator(fromAlpha, toAlpha, scale, scale, titleToX - titleFromX, titleToY - titleFromY, animationTextView, null, false)

                val fromWidth = pageImgViewWidth
                val fromHeight = pageImgViewHeight
                val imgLocation = IntArray(2)
                animationImageView!!.getLocationOnScreen(imgLocation)
                val imgFromX = pageImgViewX
                val imgFromY = pageImgViewY
                val img_width: Int = mBundle!!.getInt("img_width", 0)
                val img_height: Int = mBundle!!.getInt("img_height", 0)
                // The target is the center of where the tapped cell would sit, shifted by
                // translateX for the pages swiped.
                val imgToX = mBundle!!.getInt("img_x", 0) + translateX + img_width / 2
                val imgToY = mBundle!!.getInt("img_y", 0) + img_height / 2

                // For example, going from 60 back to 30 gives a scale of 0.5. At x 300 with a
                // target of 450 + 15, the translation is 465 − 300 − 30 = 135.
                val scaleX = img_width * 1.0f / fromWidth
                val scaleY = img_height* 1.0f / fromHeight

                // Only this image animator passes isFinish as true, so its end closes the dialog.
                startAnimator(fromAlpha, toAlpha, scaleX, scaleY, imgToX - imgFromX - fromWidth / 2, imgToY-imgFromY-fromHeight / 2, animationImageView, null, true)
            }

            /**
             * Entry point used by the dialog's dismiss override.
             */
            fun dismissDialog() {
                animateExit()
            }
        }
    }
}
