/*
 * Fetches the detail of one drama task on a background thread and returns a DramaUnlockDetail or a
 * failure on the main thread. fetchDetail only queues a DetailFetchRunnable with ThreadPlus. That
 * runnable builds the detail URL, makes the request through ConfigManager and picks the matching
 * task out of the JSON. From that task it reads the rewards and the first rit id, and it reads the
 * countdown from the response's extra block. Every outcome reaches the callback through the shared
 * mainHandler: success through a DetailResultRunnable holding the parsed values, failure through
 * an onFail lambda.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Handler
import android.os.Looper

import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.config2.ConfigManager

import org.json.JSONObject

object DramaTaskFetcher {
    /**
     * Bound to the main looper once, so results posted here reach the callback on the UI thread
     * whichever pool thread did the fetch.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns at once; later the callback gets either a detail or onFail(90002, "") on the main
     * thread.
     */
    fun fetchDetail(taskKey: String, callback: DramaDetailCallback) {
        ThreadPlus.submitRunnable(DetailFetchRunnable(taskKey, callback))
    }

    private class DetailFetchRunnable(
        private val taskKey: String,
        private val callback: DramaDetailCallback
    ) : Runnable {
        override fun run() {
            val configManager = ConfigManager.getInstance()
            val detailUrl = configManager.getHost() + "/reward/customer/tasks/detail"

            val params = HashMap<String, String>()
            // Only the requested key is sent as task_keys, but the response may still list several
            // tasks, which the loop below filters.
            params["task_keys"] = taskKey

            val response = configManager.request(
                20480,
                UrlUtils.appendParams(detailUrl, params)
            )

            if (response != null && response.content.isNotEmpty()) {
                // Content that cannot be parsed becomes an empty object, which has neither code
                // nor message and so ends in the 90002 failure below instead of throwing.
                val result = runCatching { JSONObject(response.content) }.getOrDefault(JSONObject())
                // A response needs to be JSON with both code and message and a zero error code.
                // Every rejected response reports 90002 with an empty message.
                if (result.has("code") && result.has("message")) {
                    val errorCode = ResponseUtils.getIntErrorCode(result)
                    ResponseUtils.getMessage(result)

                    val data = result.optJSONObject("data")
                    if (errorCode == 0) {
                        val tasks = data?.optJSONArray("tasks")
                        // These defaults are used when the task has no rit_conf or the response
                        // has no countdown setting: an empty rit and a countdown of 0.
                        var rit = ""
                        var rewardCountdown = 0
                        var task: JSONObject? = null
                        tasks?.run {
                            // The last entry with a matching task key wins.
                            for (i in 0 until length()) {
                                val item = get(i) as JSONObject
                                if (item.optString("task_key") == taskKey) {
                                    task = item
                                }
                            }
                        }
                        // A missing tasks array, or no task with the requested key, is reported as
                        // 90002, the same as a server error.
                        if (task != null) {
                            val serverExtra = task.optJSONObject("server_extra")
                            val rewardList = ArrayList<Reward>()
                            // A missing server_extra or reward_list leaves the reward list empty;
                            // a missing type or amount becomes an empty string or 0.
                            serverExtra?.run {
                                optJSONArray("reward_list")?.run {
                                    for (i in 0 until length()) {
                                        val item = get(i) as JSONObject
                                        rewardList.add(
                                            Reward(
                                                item.optString("type"),
                                                item.optInt("amount")
                                            )
                                        )
                                    }
                                }
                            }
                            val ritConf = task.optJSONObject("task_play_conf")?.optJSONArray("rit_conf")
                            if (ritConf != null && ritConf.length() > 0) {
                                // Only the first rit_conf entry counts, e.g.
                                // [{"id":123},{"id":456}] gives rit "123"; a first entry that is
                                // not an object leaves rit empty, and one with no id gives "0"
                                // because optInt defaults to 0.
                                rit = (ritConf.get(0) as? JSONObject)?.optInt("id")?.toString() ?: ""
                            }
                            // The countdown sits outside the task, in the response's top-level
                            // extra, where ab_params is a JSON string that must be parsed again;
                            // e.g. {"pangle_reward":{"video_open_timer":5}} yields 5, and a string
                            // that cannot be parsed leaves 0.
                            result.optJSONObject("extra")?.run {
                                optJSONObject("ab_config")?.run {
                                    val abParams = runCatching { JSONObject(optString("ab_params")) }.getOrDefault(JSONObject())
                                    abParams.optJSONObject("pangle_reward")?.run {
                                        rewardCountdown = optInt("video_open_timer", 0)
                                    }
                                }
                            }
                            // Hands the parsed values to the main thread, where they are packed
                            // into a DramaUnlockDetail together with the requested key.
                            mainHandler.post(DetailResultRunnable(rewardList, rit, rewardCountdown, taskKey, callback))
                        } else {
                            mainHandler.post { callback.onFail(90002, "") }
                        }
                    } else {
                        mainHandler.post { callback.onFail(90002, "") }
                    }
                } else {
                    mainHandler.post { callback.onFail(90002, "") }
                }
            } else {
                mainHandler.post { callback.onFail(90002, "") }
            }
        }

        /**
         * Holds the values parsed on the worker thread until the main looper runs it and builds
         * the detail.
         */
        private class DetailResultRunnable(val rewardList: List<Reward>, val rit: String, val rewardCountdown: Int, val taskKey: String, val callback: DramaDetailCallback) : Runnable {
            override fun run() {
                callback.onSuccess(DramaUnlockDetail(rewardList, rit, taskKey, rewardCountdown))
            }
        }
    }

}
