/*
 * Handles the storage permission result for the appraise activity: when both requested permissions
 * are granted it calls shareCut to make the shareable cut image, otherwise it shows a dialog whose
 * left button opens system settings.
 */
package com.dortefen.guchejia.kt.act

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.view.DialogWindow
import com.dortefen.guchejia.utils.PermissionUtils
import com.dortefen.guchejia.utils.WuBaLog

/*
* 权限结果回调处理器
* */
internal class PermissionResultCallback(private val activity: AppraiseActivity) : PermissionUtils.PermissionCallBack{

    override fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray) {
        // Both of the first two results must be granted; fewer than two entries throws.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            //读取手机内存卡授权成功，生成剪切图片（用于分享）
            WuBaLog.i("读取手机内存卡授权成功")
            activity.shareCut()
        } else {
            //如果拒绝权限，提示打开系统设置中授权
            val readAndWriteDialog = DialogWindow.Builder(activity)
                    .setContent("请在设置中开启“58估车价”的读写手机存储权限")
                    .setLeftText("前往设置")
                    .setListenLeft { leftBtn ->
                        val intent = Intent()
                        val packageName = activity.packageName
                        // With an empty package name no package URI can be formed, so the intent
                        // falls back to the accessibility settings screen.
                        if (StringUtils.isEmpty(packageName)) {
                            intent.action = "android.settings.ACCESSIBILITY_SETTINGS"
                        } else {
                            // The package: URI points the app details screen at this app, where
                            // the user can grant storage access.
                            val uri = Uri.parse("package:$packageName")
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.data = uri
                        }
                        activity.startActivity(intent)
                    }
                    .setRightText("取消")
                    .build()
            // A new dialog is built and shown on each denied result.
            readAndWriteDialog.showPopupView()
        }
    }
}
