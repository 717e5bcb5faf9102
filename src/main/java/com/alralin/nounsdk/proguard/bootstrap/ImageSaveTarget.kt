/*
 * Picasso target that writes a loaded bitmap as a PNG named fileName inside cacheDir, where
 * TabIconLoader later looks for it. Every outcome except onPrepareLoad removes this target from
 * TabIconLoader.pendingTargets, which drops the strong reference that kept it alive during the
 * load.
 */
package com.alralin.nounsdk.proguard.bootstrap

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageSaveTarget(
    private val cacheDir: File,
    private val fileName: String
) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (bitmap != null) {
            try {
                val file = File(cacheDir, fileName)
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // In finally, so the target is released even when writing fails.
                TabIconLoader.pendingTargets.remove(this)
            }
        } else {
            TabIconLoader.pendingTargets.remove(this)
        }
    }

    override fun onBitmapFailed(errorDrawable: Drawable?) {
        TabIconLoader.pendingTargets.remove(this)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }
}
