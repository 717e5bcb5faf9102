/*
 * Login guide shown on every launch, which picks a dialog style from boot settings and opens it
 * through GuideDialogManager. Its LoginCallback reports the guide finished on login success and
 * failure alike, so guides waiting on it continue either way.
 */
package com.alralin.nounsdk.proguard.guide

import android.app.Activity
import com.alralin.nounsdk.core.login.guide.GuideDialogManager
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.proguard.config2.BootSettingsManager
import com.alralin.nounsdk.proguard.login3.LoginCallback as ResultCallback
import com.alralin.nounsdk.proguard.login3.UserInfo

class LaunchLoginGuide : BaseGuide() {
    override val guideKey = "LaunchLoginGuide"
    override fun show(activity: Activity, endCallback: GuideListener) {
        var guideStyle = GuideStyle.IAAP
        if (BootSettingsManager.setting.guideSettings.guideType == 1) {
            guideStyle = GuideStyle.RED_PACKET
        }
        // A non-empty launchLoginStyle overrides guideType, so guideType 1 with "withdraw" gives
        // WITHDRAW. An unknown value falls back to IAAP.
        val loginGuideStyle = BootSettingsManager.setting.appConfig.launchLoginStyle
        if (loginGuideStyle.isNotEmpty()) {
            guideStyle = when (loginGuideStyle) {
                "normal" -> GuideStyle.IAAP
                "red_packet" -> GuideStyle.RED_PACKET
                "withdraw" -> GuideStyle.WITHDRAW
                "none" -> {
                    // "none" ends the guide at once inside show(), with no dialog.
                    endCallback.onGuideFinished(this)
                    return
                }
                else -> GuideStyle.IAAP
            }
        }
        GuideDialogManager.show(activity, guideStyle, LoginCallback(endCallback, this))
    }

    override fun getShowMode(): GuideShowMode {
        return GuideShowMode.EVERY_LAUNCH
    }

    class LoginCallback(private val endCallback: GuideListener, private val guide: BaseGuide) :
        ResultCallback {
        override fun onSuccess(userInfo: UserInfo) {
            endCallback.onGuideFinished(guide)
        }

        override fun onFailure(code: Int, msg: String) {
            endCallback.onGuideFinished(guide)
        }
    }
}
