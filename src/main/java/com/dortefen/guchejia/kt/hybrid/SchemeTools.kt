/*
 * Routes custom-scheme URLs sent from a web page to native actions, and for some actions answers
 * the page by running a JavaScript callback through the WebViewProxy. handleSchemeUrl splits the
 * URL into an event name and a URL-decoded JSON query. It then hands the query to one handler per
 * event, which parses it with Gson or JSONObject and calls the proxy, a dialog or JumpUtils.
 * Callback names from the page go through callbackScript, which builds script only for names
 * shaped like a dotted identifier. One picture-selection dialog and one loading dialog are kept
 * across calls; activity results go to the picture dialog, and destoryPicDialog releases both.
 */
package com.dortefen.guchejia.kt.hybrid

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.dialog.ShareDialog
import com.dortefen.guchejia.kt.hybrid.bean.BackEventBean
import com.dortefen.guchejia.kt.hybrid.bean.ComponentDialogBean
import com.dortefen.guchejia.kt.hybrid.bean.DefaultTitleBean
import com.dortefen.guchejia.kt.hybrid.bean.DialogButtonItemBean
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean
import com.dortefen.guchejia.kt.hybrid.bean.PicSelectBean
import com.dortefen.guchejia.kt.hybrid.bean.ShareInfoBean
import com.dortefen.guchejia.kt.hybrid.bean.TitleRightBtnsBean
import com.dortefen.guchejia.kt.hybrid.bean.WebBean
import com.dortefen.guchejia.kt.hybrid.component.HybridDialog
import com.dortefen.guchejia.kt.hybrid.component.HybridToast
import com.dortefen.guchejia.kt.hybrid.component.SelectImgDialog
import com.dortefen.guchejia.kt.hybrid.utils.JumpUtils
import com.dortefen.guchejia.net.utils.LocationUtils
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.guchejia.utils.SharePreferencesUtils
import com.dortefen.guchejia.utils.WuBaLog
import com.dortefen.wmda.autobury.WmdaAgent
import org.json.JSONObject

object SchemeTools {

    /**
     * Set by handlePicSelect and read by handleActivityResulrt and destoryPicDialog, so activity
     * results reach only the picture dialog opened most recently.
     */
    private var picDialog: SelectImgDialog? = null

    /**
     * Created lazily on the first loading request and cleared on "dismiss" or by destoryPicDialog,
     * so at most one loading dialog is referenced at a time.
     */
    private var loading: LoadingDialog? = null

    /**
     * Accepts one or more identifiers joined by dots, each starting with a letter, underscore or
     * dollar sign, such as "UPLOAD_FILES" or "app.onResult"; text like "a(b)" or "x;y" does not
     * fit.
     */
    private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

    /**
     * 拼接回调JS，回调名需为JS标识符，参数作为字符串字面量传入
     */
    private fun callbackScript(callback: String?, payload: String): String? {
        // matches needs the entire name to fit the pattern, so a name with parentheses, spaces or
        // semicolons yields null and the caller skips the JavaScript call.
        if (callback == null || !CALLBACK_NAME.matches(callback)) {
            return null
        }
        // JSONObject.quote wraps the payload in double quotes and escapes it, so the page receives
        // a string rather than an object: payload {"a":1} becomes UPLOAD_FILES("{\"a\":1}").
        return callback + "(" + JSONObject.quote(payload) + ")"
    }


    /**
     * 检测scheme行为是否是dispatch
     */
    fun checkScheme(url: String?): Boolean {
        // Null and empty both count as not a dispatch; the non-null assertion below is reached
        // only for a non-empty string.
        return if (TextUtils.isEmpty(url)) {
            false
        } else {
            // Only the prefix is checked, so any URL starting with wbguchejia is treated as a
            // dispatch whatever follows.
            url!!.startsWith("wbguchejia")
        }
    }

    /**
     * 处理传过来的scheme
     */
    fun handleSchemeUrl(url: String, webViewProxy: WebViewProxy) {

        Log.e(">>>>>>>",Uri.decode(url))
       // wbguchejia://handlejs/picselect?query=%7B%22max%22%3A2%2C%22compress%22%3A50%2C%22source%22%3A%5B%22camera%22%2C%22album%22%5D%2C%22callback%22%3A%22UPLOAD_FILES%22%7D

        if (url.contains("handlejs")) {
            val event = url.substringAfter("handlejs/").substringBefore("?")
            // Everything after the first "query=" is taken, including any later parameters, and is
            // then URL-decoded into the JSON text. A scheme without "query=" gets an empty object.
            val query = url.substringAfter("query=", "{}")
            val queryJson = Uri.decode(query)
            // An unknown event name matches no branch, so nothing happens and the page gets no
            // reply.
            when (event) {
                "showComponent" -> {
                    handleComponentQuery(queryJson,webViewProxy)
                }
                "picselect" -> {
                    handlePicSelect(queryJson,webViewProxy)
                }
                "loaddefaultopt" -> {//加载默认的头部
                    initTitle(queryJson,webViewProxy)
                }
                "content_city" -> {//跳转到城市详情
                    jumpToNative(queryJson,webViewProxy)
                }
                "content_chexi" -> {//跳转到车系详情
                    jumpToNativeCar(queryJson,webViewProxy)
                }
                "backEvent" -> {//添加左侧的event到原生
                    addBackEvent(queryJson,webViewProxy)
                }
                "extendBtn" -> {//添加右侧的按钮
                    setTitleRightBtns(queryJson,webViewProxy)
                }
                "share" -> {//分享
                    shareInfo(queryJson,webViewProxy)
                }
                "entrance" -> {
                    // "entrance" closes the hosting activity without reading the query.
                    webViewProxy.context.finish()
                }
                "getLocation" -> {
                    getLocation(queryJson,webViewProxy)
                }
                "pullendnotify" -> {
                    noticePull(queryJson,webViewProxy)
                }
                "setTitle" -> {
                    setTitle(queryJson,webViewProxy)
                }
            }


        } else if (url.contains("jumppage")) {
            // This branch is tested only when "handlejs" appears nowhere in the URL, since
            // contains checks the whole string.
            var event = url.substringAfter("jumppage/").substringBefore("?")
            // No fallback is given here, so a URL without "query=" passes the whole URL on as the
            // JSON text.
            val query = url.substringAfter("query=")
            val queryJson = Uri.decode(query)
            when(event) {
                "commonWebPage"->{
                    jumpToH5(queryJson,webViewProxy)
                }

            }


        }
    }
    /**
     * 跳转H5
     */
    private fun jumpToH5(json:String,webViewProxy: WebViewProxy){
        val gson = Gson()
        // The trim drops leading and trailing spaces and control characters such as newlines
        // before Gson parses the text; the other Gson handlers trim the same way.
        val jumpToH5 = gson.fromJson<WebBean>(json.trim { it <= ' ' }, WebBean::class.java)
        JumpUtils.jumpToH5(jumpToH5,webViewProxy!!.context)

    }

    /**
     * 添加左侧的event到原生
     */
    private fun addBackEvent(json:String?,webViewProxy: WebViewProxy){
        val gson = Gson()
        val backEventBean = gson.fromJson<BackEventBean>(json!!.trim { it <= ' ' }, BackEventBean::class.java)

        // The proxy decides what the native back action does with the parsed bean.
        webViewProxy!!.setBackEvent(backEventBean)

    }


    /**
     * 分享
     */
    private fun shareInfo(json:String?,webViewProxy: WebViewProxy){
        val gson = Gson()
        val shareInfo = gson.fromJson<ShareInfoBean>(json!!.trim { it <= ' ' }, ShareInfoBean::class.java)
        // Without a data object nothing is shown.
        if (shareInfo.data != null){
            val shareDialog = ShareDialog(webViewProxy!!.context)
            val bitmapUtils  = ShareBitmapUtils()
            // "imgshare" decodes an inline base64 image synchronously. "share" sets its title, link
            // and text at once and downloads imageUrl with Glide, adding the image once it arrives.
            if ("imgshare" == shareInfo.data.type){
                //imgshare
                val imageBase64 = shareInfo.data.imageBase64
                val bitmap = bitmapUtils.stringtoBitmap(imageBase64)
                // The image is saved under a fixed file name, so each imgshare writes over the
                // previous file; the saved path is what the dialog shares.
                val filePath = bitmapUtils.saveBitmap(bitmap,"58imgshare.jpg")
                shareDialog.initShareParams(ShareDialog.SHARE_TYPE.CONTENT, filePath)
            }else if ("share" == shareInfo.data.type){
                //share
                val imageUrl = shareInfo.data.imageUrl
                shareDialog.initShareParams(ShareDialog.SHARE_TYPE.HOME,
                        shareInfo.data.title,
                        shareInfo.data.shareUrl,
                        shareInfo.data.text)

                // The download finishes later, so the dialog shown below first has only the text
                // fields; when the bitmap arrives it is saved to a fixed file and the parameters
                // are set again with its path. If loading fails, nothing here runs and the
                // text-only parameters stay.
                Glide.with(webViewProxy.context).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val filePath = bitmapUtils.saveBitmap(resource,"58share.jpg")

                        shareDialog.initShareParams(ShareDialog.SHARE_TYPE.HOME,
                                filePath,
                                shareInfo.data.title,
                                shareInfo.data.shareUrl,
                                shareInfo.data.text)

                    }
                })

            }
            // A type other than "imgshare" or "share" still shows a dialog, but no share
            // parameters are set here.
            shareDialog.show()


        }
    }

    /**
     * 设置右侧的按钮
     */
    private fun setTitleRightBtns(json:String,webViewProxy: WebViewProxy){
        val gson = Gson()
        val titleRightBtnsBean = gson.fromJson<TitleRightBtnsBean>(json.trim { it <= ' ' }, TitleRightBtnsBean::class.java)
        webViewProxy!!.setTitleRightBtns(titleRightBtnsBean)
    }


    /**
     * 设置头部
     */
    private fun setTitle(json:String,webViewProxy: WebViewProxy){
        // The JSONObject constructor throws on malformed text; optString gives "" when "title" is
        // missing.
        val queryJson = JSONObject(json)
        val title = queryJson.optString("title")
        webViewProxy!!.setTitle(title)
    }

    /**
     * 初始化头部
     */
    private fun initTitle(json:String,webViewProxy: WebViewProxy){
        val gson = Gson()
        val defaultTitle = gson.fromJson<DefaultTitleBean>(json.trim { it <= ' ' }, DefaultTitleBean::class.java)
        // Unlike setTitle above, this passes the whole DefaultTitleBean to the proxy instead of a
        // single string.
        webViewProxy!!.setTitle(defaultTitle)
    }

    /**
     * H5跳转到native的刷新状态
     */
    private fun noticePull(json:String,webViewProxy: WebViewProxy){
        val queryJson = JSONObject(json)


        // optInt gives 0 when "endMode" is missing or not numeric.
        webViewProxy!!.noticeRefresh(queryJson.optInt("endMode"))

    }

    private fun getLocation(json:String?,webViewProxy: WebViewProxy){
        val queryJson = JSONObject(json)
        val defaultLoc = LocationUtils.getBestLocation(webViewProxy!!.context, null)
        val backJson = JSONObject()
        // With no location, empty strings and a city id of "0" are returned, so the page gets the
        // same five keys either way.
        if (defaultLoc == null) {
            backJson.put("lon", "")
            backJson.put("lat", "")
            backJson.put("cityId", "0")
            backJson.put("cityName", "")
            backJson.put("cityDirname", "")
        } else {
            // lon and lat come from the location as numbers, while the city fields are read from
            // stored preferences, not derived from the location.
            backJson.put("lon", defaultLoc.longitude)
            backJson.put("lat", defaultLoc.latitude)
            val cityId = SharePreferencesUtils.getString("current_city_id")
            backJson.put("cityId", cityId)
            val cityName = SharePreferencesUtils.getString("current_city_name")
            backJson.put("cityName", cityName)
            val cityDirName = SharePreferencesUtils.getString("current_city_dir_name")
            backJson.put("cityDirname", cityDirName)
        }

        // optString gives "" for a missing callback; the location is still gathered but nothing is
        // sent to the page.
        val callBack = queryJson.optString("callback")
        if (!TextUtils.isEmpty(callBack)) {
            val backStr = callbackScript(callBack, backJson.toString())
            if (backStr != null) {
                webViewProxy!!.callJs(backStr)
            }
        }

    }
    /**
     * 处理组件相关的JS调用
     */
    private fun handleComponentQuery(json:String,webViewProxy: WebViewProxy){
        val queryJson = JSONObject(json!!)
        // Without alertType, or with a value other than dialog, toast or loading, nothing happens.
        if (queryJson.has("alertType")) {
            val alertType = queryJson.optString("alertType")
            when (alertType) {
                "dialog" -> showDialog(json,webViewProxy!!)
                "toast" -> showToast(queryJson,webViewProxy!!)
                "loading" -> {
                    val state = queryJson.optString("state")
                    // state is "" when missing, which matches neither show nor dismiss in
                    // showLoading.
                    showLoading(state,webViewProxy)
                }
            }
        }
    }


    /**
     * 展示loading
     */
    private fun showLoading(state:String,webViewProxy: WebViewProxy){
        // The dialog is built before the state is checked, so an unknown state still creates one,
        // and "dismiss" with no dialog creates one only to close it and clear the field.
        if (loading == null) {
            loading = LoadingDialog(webViewProxy!!.context)
        }
        when (state){
            "show"->loading!!.show()
            "dismiss"->{
                loading!!.dismiss()
                // Clearing here means the next "show" builds a fresh dialog from the current
                // page's context.
                loading = null
            }
        }
    }


    /**
     * 展示提示
     */
    private fun showToast(queryJson:JSONObject,webViewProxy: WebViewProxy){
        val text = queryJson.optString("text")
        val prompt = queryJson.optString("prompt")
        // Both text and prompt are "" when absent from the query.
        HybridToast.showToast(text,prompt,webViewProxy!!.context)

    }

    /**
     * 展示弹窗
     */
    private fun showDialog(json:String,webViewProxy: WebViewProxy){
        var dialog: HybridDialog?
        val gson = Gson()
        // The whole query, alertType included, is parsed into the bean.
        val componentDialogInfo = gson.fromJson<ComponentDialogBean>(json.trim { it <= ' ' }, ComponentDialogBean::class.java)

        // Each button gets its own listener holding that button's bean, so a tap reports the click
        // value of the button that was pressed.
        for ( bean:DialogButtonItemBean in componentDialogInfo.elements.button){
            val listener: View.OnClickListener = View.OnClickListener { view ->
                WmdaAgent.onViewClick(view) //开启埋点
                // Checked on each tap; an empty callback sends nothing, while the tracking call
                // above still runs.
                if (componentDialogInfo.callback.isNotEmpty()){
                    val callBackJson = JSONObject()
                    callBackJson.put("click", bean.click)
                    callBackJson.put("alertType", "dialog")
                    val resultJson = JSONObject()
                    // A tap sends, for example,
                    // {"click":"ok","alertType":"dialog","result":{"code":0,"data":{}}} to the
                    // callback as one quoted string.
                    resultJson.put("code", 0)
                    resultJson.put("data", JSONObject())
                    callBackJson.put("result", resultJson)
                    val backStr = callbackScript(componentDialogInfo.callback, callBackJson.toString())
                    if (backStr != null) {
                        webViewProxy!!.callJs(backStr)
                    }
                }

            }

            // The listener is stored on the bean, so the button list given to setBtn carries its
            // handlers.
            bean.listener = listener
        }

        // The dialog is built only after every button bean has its listener.
        dialog = HybridDialog(webViewProxy!!.context)
        dialog?.setBtn(componentDialogInfo.elements.button)
        dialog?.setMessage(componentDialogInfo.elements.content.text)
        dialog?.setTitle(componentDialogInfo.elements.title.text)
        dialog?.show()

    }

    /**
     * 城市车系跳原生操作
     */
    private fun jumpToNative(json:String,webViewProxy: WebViewProxy){

        val gson = Gson()
        val jumpCity = gson.fromJson<JumpCityBean>(json.trim { it <= ' ' }, JumpCityBean::class.java)
        JumpUtils.jumpToCityNative(jumpCity,webViewProxy!!.context)
    }

    private fun jumpToNativeCar(json:String,webViewProxy: WebViewProxy){

        val gson = Gson()
        val jumpCar = gson.fromJson<JumpCarBean>(json.trim { it <= ' ' }, JumpCarBean::class.java)
        JumpUtils.jumpToCarNative(jumpCar,webViewProxy!!.context)
    }


    /**
     * 图片上传展示
     */
    private fun handlePicSelect(json:String,webViewProxy: WebViewProxy){

        val gson = Gson()
        val picSelectInfo = gson.fromJson<PicSelectBean>(json.trim { it <= ' ' }, PicSelectBean::class.java)
        // Each call makes a new dialog and replaces the shared reference that
        // handleActivityResulrt and destoryPicDialog use.
        picDialog = SelectImgDialog(webViewProxy.context)
        picDialog!!.setData(picSelectInfo)
        picDialog!!.setFileListener(object : SelectImgDialog.OnUploadFileListener {
            override fun onReturnUrl(json: JSONObject?) {
                WuBaLog.e("上传成功")
                // JavaScript on the page is run from the UI thread, so the reply is posted there;
                // a null json turns into the text "null".
                webViewProxy.context.runOnUiThread {
                    val backStr = callbackScript(picSelectInfo.callback, json.toString())
                    if (backStr != null) {
                        webViewProxy.callJs(backStr)

                        Log.e("callback", backStr)
                    }
                }
                // This runs right after the post, possibly before the script itself runs, and it
                // also dismisses and clears the shared loading dialog.
                destoryPicDialog()
            }
        })
        picDialog!!.show()
    }

    /**
     * 处理activity回调
     */
    fun handleActivityResulrt(requestCode:Int,resultCode:Int,data:Intent?){
        // Forwards to the picture dialog made by handlePicSelect; the non-null assertion requires
        // that dialog to still be held when the result arrives.
        picDialog!!.handlePic(requestCode,resultCode,data)
    }

    /**
     * 销毁弹窗，防止内存泄漏
     */
    fun destoryPicDialog(){

        // Clears both singletons. A shown loading is dismissed before its reference is dropped,
        // since a later "dismiss" would only build and close a new one.
        if (picDialog !=null){
            picDialog!!.onDestroy()
            picDialog = null
        }
        if (loading!=null){
            loading!!.dismiss()
            loading = null
        }
    }
}
