/*
 * Routes users to a login screen and forwards captcha dialogs to the router service
 * "/emailOrTelLogin/LoginService". jumpToLoginMenuWithLoginRecord first checks the local
 * login-record count: with any records it opens the record screen, otherwise it falls back to
 * jumpToLoginMenu. That method picks the new or old login UI from GameModel's A/B config. Every
 * route passes the caller's origin as the int extra "login_from".
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router
import com.gs.android.base.config.GameModel
import com.gs.android.base.db.DBUtils
import com.gs.android.base.login.SmsGetCallBack
import com.gs.android.base.router.RouterProxy
import com.gs.android.base.utils.LogUtils
import com.gs.android.base.widget.CaptchaTextView

object LoginService {
    private fun getService(): ILoginService? {
        return try {
            Router.getInstance().build("/emailOrTelLogin/LoginService")
                    .navigation() as ILoginService
        } catch (e: Exception) {
            null
        }
    }

    fun jumpToLoginMenu(from: Int) {
        try {
            // The config is read on each call. If reading it or navigating throws, the empty catch
            // drops the error and no screen opens.
            if(GameModel.getLoginABConfigData().isNewUi) {
                Router.getInstance().build("/emailLogin/EmailLoginActivityV2")
                        .withInt("login_from", from)
                        .navigation()
            } else {
                Router.getInstance().build("/loginMenu/LoginMenuActivity")
                        .withInt("login_from", from)
                        .navigation()
            }
        } catch (e: Exception) {}
    }

    fun jumpToLoginMenuWithLoginRecord(from: Int) {
        // For example, a count of 2 opens LoginRecordActivity, while 0 goes to the menu. This
        // branch uses RouterProxy and has no try, so exceptions here propagate to the caller.
        if (DBUtils.getInstance().queryCount() > 0) {
            LogUtils.d("LoginService", "login record exist, jump to login record activity")
            RouterProxy.getInstance().build("/loginRecord/LoginRecordActivity")
                .withInt("login_from", from).navigation()
        } else {
            LogUtils.d("LoginService", "login record not exist, jump to login menu")
            jumpToLoginMenu(from)
        }
    }

    fun showTelCaptchaCodeDialog(smsType: Int, activity: Activity, captchaTextView: CaptchaTextView, telNumber: String, countryId: String, callBack: SmsGetCallBack) {
        // All parameters are non-null here; only the service lookup can make this call a no-op.
        getService()?.showTelCaptchaCodeDialog(smsType, activity, captchaTextView, telNumber, countryId, callBack)
    }

}
