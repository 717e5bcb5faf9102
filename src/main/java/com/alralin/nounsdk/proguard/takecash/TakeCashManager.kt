/*
 * Loads the withdrawal page on a ThreadPlus worker thread and reports the result to the caller on
 * the main thread. One overload hands off to CurrentRewardFetcher. The other runs TakeCashFetcher,
 * which builds the page URL from ConfigManager's base URL and sends the request through
 * ConfigManager. It then checks the JSON envelope, builds a WalletWithdrawModel and posts
 * onSuccess or onFailed through mainHandler. The only state shared between requests is
 * mainHandler, and each request carries its own optional callback.
 */
package com.alralin.nounsdk.proguard.takecash

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.RewardCallback
import com.alralin.nounsdk.proguard.config2.ConfigManager
import com.alralin.nounsdk.proguard.reward.CurrentRewardFetcher
import org.json.JSONObject

object TakeCashManager {
    /**
     * Gets the current reward through CurrentRewardFetcher; this overload differs from the next
     * one only in its callback type.
     */
    fun requestTakeCash(callback: IGetRewardOneTimeCallback?) {
        // The wrapper lets CurrentRewardFetcher call into it without null checks. Results are
        // dropped when no callback was given.
        ThreadPlus.submitRunnable(CurrentRewardFetcher(NullSafeCallback(callback)))
    }

    /**
     * The request still runs when the callback is null, but its outcome is then never reported.
     */
    fun requestTakeCash(callback: RewardCallback<WalletWithdrawModel>?) {
        ThreadPlus.submitRunnable(TakeCashFetcher(callback))
    }

    /**
     * Passes both outcomes on unchanged to the wrapped callback, and does nothing when that
     * callback is null.
     */
    private class NullSafeCallback(
        private val callback: IGetRewardOneTimeCallback?
    ) : IGetRewardOneTimeCallback {
        override fun onSuccess(currentRewardData: CurrentRewardData?) {
            callback?.onSuccess(currentRewardData)
        }

        override fun onFailed(errorCode: Int, errMsg: String?) {
            callback?.onFailed(errorCode, errMsg)
        }
    }

    /**
     * The callback is read again on the main thread by OnSuccessRunnable and OnErrorRunnable,
     * after run has returned.
     */
    private class TakeCashFetcher(
        private val callback: RewardCallback<WalletWithdrawModel>?
    ) : Runnable {
        override fun run() {
            val configService = ConfigManager.getInstance()
            // Appends page_type=1 as a query parameter to the take_cash page path under the
            // configured base URL.
            val url = UrlUtils.appendParams(
                "${configService.getBaseUrl()}/reward/customer/take_cash/page",
                mapOf("page_type" to "1")
            )

            // A null or empty response, a body that is not JSON, or JSON without both code and
            // message, ends the fetch without calling the callback.
            configService.request(20480, url)?.takeIf { it.content.isNotEmpty() }?.let { response ->
                runCatching { JSONObject(response.content) }.getOrNull()?.takeIf { it.has("code") && it.has("message") }?.let { json ->
                    val errorCode = ResponseUtils.getIntErrorCode(json)
                    val errMsg = ResponseUtils.getMessage(json)
                    val data = json.optJSONObject("data")

                    // Only code 0 builds a model; any other code is passed, with the server
                    // message, to onFailed.
                    if (errorCode == 0) {
                        // Any exception while the model is built goes to onFailed(90005, ...) on
                        // the main thread. Examples are an empty take_cash_list array, a cash_list
                        // item that is not an object, or a missing data object.
                        runCatching {
                            val takeCashList = mutableListOf<TakeCash>()
                            // Only the first take_cash_list entry is read; when the array is
                            // missing, cashArray is null and the tier list stays empty.
                            val cashArray = data?.optJSONArray("take_cash_list")?.get(0) as? JSONObject

                            cashArray?.optJSONArray("cash_list")?.let { array ->
                                for (i in 0 until array.length()) {
                                    val cash = array.get(i) as JSONObject
                                    // Entries with cash_type 0 or 1 are kept in response order,
                                    // and only type 1 sets isLast; an entry with cash_type 2 is
                                    // skipped.
                                    if (listOf(0, 1).contains(cash.optInt("cash_type"))) {
                                        takeCashList.add(
                                            TakeCash(
                                                isDone = cash.optBoolean("is_done"),
                                                level = cash.optInt("level_limit"),
                                                amount = cash.optInt("cash_amount"),
                                                isLast = cash.optInt("cash_type") == 1,
                                                withdrawKey = cash.optString("task_key"),
                                                desc = cash.optString("desc"),
                                                tips = cash.optString("tips"),
                                                activeCountLimit = cash.optInt("active_limit"),
                                                levelLimitText = cash.optString("level_limit_text"),
                                                activeLimitText = cash.optString("active_limit_text"),
                                                noticeText = cash.optString("notice_text")
                                            )
                                        )
                                    }
                                }
                            }

                            // Falls back to 14 only when there is no first take_cash_list entry;
                            // an entry without take_cash_type gives 0 from optInt.
                            val takeCashType = cashArray?.optInt("take_cash_type") ?: 14
                            val adTaskKey = data?.optJSONObject("level_task")?.optString("task_key") ?: ""
                            // The id is read as an int and turned into text, so a rit_conf without
                            // id gives "0", while a missing level_task or rit_conf gives "".
                            val adRit = data?.optJSONObject("level_task")
                                ?.optJSONObject("rit_conf")?.let { it.optInt("id").toString() } ?: ""

                            var rewardGold = 0
                            var rewardRmb = 0
                            // -1 marks a display amount as not seen, so the check below can tell
                            // it apart from a real 0.
                            var displayGold = -1
                            var displayRmb = -1

                            // Example: gold 100 with display_gold 80 gives 80, and gold 100 alone
                            // stays 100. A missing reward_data_list leaves both amounts at 0, a
                            // repeated reward_type keeps the last value, and unknown types are
                            // ignored.
                            data!!.optJSONArray("reward_data_list")?.let { array ->
                                for (i in 0 until array.length()) {
                                    (array.get(i) as? JSONObject)?.let { reward ->
                                        when (reward.optString("reward_type")) {
                                            "gold" -> rewardGold = reward.optInt("reward_amount")
                                            "rmb" -> rewardRmb = reward.optInt("reward_amount")
                                            "display_gold" -> displayGold = reward.optInt("reward_amount")
                                            "display_rmb" -> displayRmb = reward.optInt("reward_amount")
                                        }
                                    }
                                }
                                // Display amounts, when present, take precedence over the raw amounts
                                rewardGold = if (displayGold >= 0) displayGold else rewardGold
                                rewardRmb = if (displayRmb >= 0) displayRmb else rewardRmb
                            }

                            // Null when user_data is absent; the null is passed on as is into
                            // CurrentRewardData.
                            val userData = data.optJSONObject("user_data")?.let { UserLevel.fromJson(it) }
                            val withdrawType = data.optInt("reward_type")

                            // Null when part_take_cash is absent. Missing inner keys give
                            // optBoolean false and optString's defaults, not the PartTakeCash
                            // constructor defaults, since all three arguments are passed.
                            val partTakeCash = data.optJSONObject("part_take_cash")?.let { part ->
                                PartTakeCash(
                                    isShowBtn = part.optBoolean("is_show_button"),
                                    btnText = part.optString("button_text"),
                                    btnUrl = part.optString("page_url")
                                )
                            }

                            val walletData = WalletWithdrawModel(
                                currentRewardData = CurrentRewardData(
                                    rewardGold,
                                    rewardRmb,
                                    userData
                                ),
                                takeCashList = takeCashList,
                                takeCashType = takeCashType,
                                adRit = adRit,
                                adTaskKey = adTaskKey,
                                withdrawType = withdrawType,
                                partTakeCash = partTakeCash
                            )

                            // Posting to the main looper makes callbacks run on the UI thread
                            // instead of the ThreadPlus worker.
                            mainHandler.post(OnSuccessRunnable(walletData, data, this))
                        }.onFailure {
                            mainHandler.post {
                                callback?.onFailed(90005, "ERROR_REQUEST_RESPONSE_ILLEGAL")
                            }
                        }
                    } else {
                        mainHandler.post(OnErrorRunnable(errorCode, errMsg, this))
                    }
                }
            }
        }

        /**
         * Carries the parsed model to the main thread and hands it to the fetcher's callback, if
         * there is one.
         */
        private class OnSuccessRunnable(
            private val model: WalletWithdrawModel,
            private val data: JSONObject,
            private val fetcher: TakeCashFetcher
        ) : Runnable {
            override fun run() {
                fetcher.callback?.onSuccess(model)
            }
        }

        /**
         * Carries the server's non-zero code and message to the main thread for the fetcher's
         * callback.
         */
        private class OnErrorRunnable(
            private val errorCode: Int,
            private val errMsg: String,
            private val fetcher: TakeCashFetcher
        ) : Runnable {
            override fun run() {
                fetcher.callback?.onFailed(errorCode, errMsg)
            }
        }
    }

    /**
     * Bound to the main looper; each outcome TakeCashFetcher reports, whether success, server
     * error or parse failure, is posted through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
