/*
 * Returns tab icons from PNG files cached by URL, and starts downloads when any file is missing.
 * loadTabIcons yields a full key-to-Drawable map only when every URL is non-blank and its file
 * exists, and otherwise returns null. A missing file makes requestTabIcons fetch the icons through
 * Picasso into ImageSaveTarget instances, so a later call can succeed.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.alralin.nounsdk.proguard.util.DimenUtil
import java.io.File
import java.io.IOException

object TabIconLoader {

    fun loadTabIcons(
        context: Context,
        tabIconUrls: Map<String, String>,
    ): Map<String, Drawable>? {
        try {
            if (!tabIconUrls.isNullOrEmpty()) {
                val iconResult = LinkedHashMap<String, Drawable>()
                val iterator =
                    tabIconUrls.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val value = entry.value
                    // One blank URL voids the whole result before any download is started.
                    if (value.trim().isBlank()) {
                        return null
                    }
                    val file =
                        File(context.cacheDir, buildFileName(entry.value))
                    if (file.exists()) {
                        val drawable: Drawable =
                            BitmapDrawable(
                                context.resources,
                                BitmapFactory.decodeFile(file.absolutePath)
                            )
                        iconResult[entry.key] = drawable
                    } else {
                        // Requests every icon, not only the missing one, so files already present
                        // are fetched again.
                        requestTabIcons(context, tabIconUrls)
                        return null
                    }
                }
                return iconResult
            }
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Picasso keeps targets weakly, so this list holds them strongly until each ImageSaveTarget
     * removes itself.
     */
    val pendingTargets: MutableList<Target> = ArrayList()

    private fun requestTabIcons(
        context: Context, map: Map<String, String>
    ) {
        val picasso: Picasso = Picasso.with(context)
        val cacheDir: File = context.cacheDir
        val iconUrls: Collection<String> = map.values
        for (iconUrl in iconUrls) {
            if (iconUrl.trim().isBlank()) {
                continue
            }
            val fileName = buildFileName(iconUrl)
            val newTarget: Target = ImageSaveTarget(cacheDir, fileName)
            pendingTargets.add(newTarget)
            picasso
                .load(iconUrl)
                .resize(DimenUtil.dp2px(66), DimenUtil.dp2px(66))
                .into(newTarget)
        }
    }

    /**
     * The name is the URL's hashCode plus the text after its last dot, so "a/b.png" gives
     * "<hash>.png". A URL with no dot repeats in full as the suffix.
     */
    private fun buildFileName(url: String): String {
        return "${url.hashCode()}.${url.substringAfterLast(".")}"
    }
}
