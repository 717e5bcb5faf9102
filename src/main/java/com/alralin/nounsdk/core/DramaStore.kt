/*
 * Keeps drama state in the ApiSp store noun_drama. The history is one JSON array string, played is
 * a boolean, and each drama's unlocked episode count sits under its own key, unlocked_<id>.
 */
package com.alralin.nounsdk.core

import com.alralin.nounsdk.api.utils.ApiSp
import com.bytedance.sdk.dp.DPDrama
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

/**
 * Drama state kept on the device: watch history, whether anything was played, and the episodes
 * unlocked by reward video per drama.
 */
object DramaStore {
    private const val KEY_HISTORY = "history"
    private const val KEY_PLAYED = "played"
    private const val MAX_HISTORY = 50
    /**
     * Looked up on each use rather than cached.
     */
    private val sp get() = ApiSp.getInstance("noun_drama")

    /** Reads a drama from the player's callback map (drama_id, title, index, total). */
    fun parseDrama(map: Map<String?, Any?>): DPDrama = DPDrama(
        (map["drama_id"] as? Number)?.toLong() ?: 0,
        map["title"] as? String,
        (map["index"] as? Number)?.toInt() ?: 1,
        (map["total"] as? Number)?.toInt() ?: 0
    )

    /** Newest first; a drama already in the history moves to the front with its new episode. */
    fun saveDrama(drama: DPDrama) {
        // Example: with history [A, B] and B played again, the new list is [B with its new
        // episode, A]. The old entry with the same drama_id is skipped, and the list is capped at
        // 50 entries, the new one included.
        val old = JSONArray(sp.getString(KEY_HISTORY, "[]"))
        val history = JSONArray().put(JSONObject().put("drama_id", drama.id).put("title", drama.title)
            .put("index", drama.index).put("total", drama.total).put("action_time", drama.actionTime))
        for (i in 0 until old.length()) {
            val item = old.getJSONObject(i)
            if (item.optLong("drama_id") != drama.id && history.length() < MAX_HISTORY) history.put(item)
        }
        sp.put(KEY_HISTORY, history.toString())
    }

    fun setPlayed(played: Boolean) = sp.put(KEY_PLAYED, played)

    /** Highest episode that plays without a reward video: the free episodes or those unlocked since. */
    fun unlockThreshold(drama: DPDrama, freeCount: Int, unlockCount: Int): Int =
        max(freeCount, sp.getInt("unlocked_${drama.id}", 0))

    /**
     * Overwrites the stored count. unlockThreshold never returns less than freeCount, so a lower
     * value here does not lock free episodes.
     */
    fun saveUnlockedCount(dramaId: Long, count: Int) = sp.put("unlocked_$dramaId", count)
}
