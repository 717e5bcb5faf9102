/*
 * Holds four debug header strings in one preference file, debug_noun_settings, each under its own
 * key. Every property is read once, with an empty-string default, when the object is first
 * accessed, so AppContextProvider must already have a context by then. Each setter updates the
 * cached field first and then writes the same value back through SharePrefHelper, so later reads
 * in this process never go back to the preferences.
 */
package com.alralin.nounsdk.core.debug

import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import com.alralin.nounsdk.proguard.util.AppContextProvider

// Values are read from the preferences once and cached; setters update both.
object DebugSettings {

    var ppeHeader: String = SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").getPref("nounPPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").setPref("nounPPEHeader", value)
        }

    var fePpeHeader: String = SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").getPref("nounFePPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").setPref("nounFePPEHeader", value)
        }

    var rewardPpeHeader: String = SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").getPref("nounRewardPPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").setPref("nounRewardPPEHeader", value)
        }

    var rewardFePpeHeader: String = SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").getPref("nounRewardFePPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(AppContextProvider.getContext(), "debug_noun_settings").setPref("nounRewardFePPEHeader", value)
        }

}
