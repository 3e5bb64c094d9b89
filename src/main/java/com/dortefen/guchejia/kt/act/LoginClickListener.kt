/*
 * Click handler that opens the activity's conversation list, first running login when no user is
 * signed in and continuing only from the login success callback.
 */
package com.dortefen.guchejia.kt.act

import android.view.View

import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.utils.login.LoginUtil
import com.dortefen.wmda.autobury.WmdaAgent

/*
* 登录跳转
* */
class LoginClickListener(private val activity: AppraiseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is reported to WmdaAgent before either branch runs.
        WmdaAgent.onViewClick(v)
        if (!User.isLogin()) {
            LoginUtil.getInstance(activity.application).login(object : LoginUtil.LoginSuccessCallBack {
                override fun onSuccess() {
                    activity.goToConversationList()
                }
            })
        } else {
            activity.goToConversationList()
        }
    }
}
