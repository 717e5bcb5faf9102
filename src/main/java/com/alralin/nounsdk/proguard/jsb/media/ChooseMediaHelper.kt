/*
 * Runs a picture pick for a JS call. chooseMedia builds a camera or gallery intent and starts it
 * from a headless PickFragment added to the activity. The fragment's onActivityResult decodes the
 * picture, optionally saves it to the gallery, compresses it to JPEG and answers the bridge. The
 * answer codes are 0 for success, 1 for a cancel or a missing activity, and 2 for an unreadable
 * picture; the fragment removes itself after answering.
 */
package com.alralin.nounsdk.proguard.jsb.media

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import com.alralin.nounsdk.proguard.bridgecontext.BridgeContext
import com.alralin.nounsdk.proguard.bridgecontext.BridgeResult
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Lets the user take or pick a picture and answers with it as base64 JPEG.
 */
object ChooseMediaHelper {
    const val REQUEST_CODE = 0x3a1
    const val FRAGMENT_TAG = "cj_pay_choose_media"

    fun chooseMedia(context: BridgeContext, cameraType: String, sourceType: String, compressSize: Int, saveToDcim: String) {
        val activity = context.getActivity()
        // A missing or finishing activity can't host the fragment, so the call answers at once
        // with code 1.
        if (activity == null || activity.isFinishing) {
            context.onResult(BridgeResult(1, "activity is null"))
            return
        }
        // Any sourceType other than "camera" opens the gallery. A cameraType of "front" asks for
        // facing 1, and anything else asks for 0.
        val intent = if (sourceType == "camera") {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("android.intent.extras.CAMERA_FACING", if (cameraType == "front") 1 else 0)
        } else {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val fragment = PickFragment().also { it.setup(context, compressSize, saveToDcim == "1") }
        // commitNow attaches the fragment synchronously, so startActivityForResult can be called
        // on it right after.
        activity.fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    // JPEG bytes, lowering quality until they fit limitKb (0 means no limit).
    fun compress(bitmap: Bitmap, limitKb: Int): ByteArray {
        var quality = 90
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // Stops at the first quality that fits, or at 10 whatever the size. For example, a 300
            // KB result at quality 90 with limitKb 100 is retried at 80, 70 and lower, which is at
            // most nine encodes.
            if (limitKb <= 0 || out.size() <= limitKb * 1024 || quality <= 10) {
                return out.toByteArray()
            }
            quality -= 10
        }
    }

    class PickFragment : Fragment() {
        private var bridgeContext: BridgeContext? = null
        private var compressSize = 0
        private var saveToDcim = false

        fun setup(context: BridgeContext, compressSize: Int, saveToDcim: Boolean) {
            this.bridgeContext = context
            this.compressSize = compressSize
            this.saveToDcim = saveToDcim
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            // Without setup there is no bridge to answer, so the result is ignored.
            val context = bridgeContext ?: return
            // The camera returns a thumbnail in the "data" extra, while a gallery pick gives a
            // content URI to decode. Any failure, including a null intent, leaves bitmap null.
            val bitmap = runCatching {
                data?.extras?.get("data") as? Bitmap
                    ?: activity.contentResolver.openInputStream(data!!.data!!).use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            context.onResult(when {
                resultCode != Activity.RESULT_OK -> BridgeResult(1, "cancel")
                bitmap == null -> BridgeResult(2, "media unreadable")
                else -> {
                    // Saving is best effort: a failure is swallowed and the answer still goes out.
                    if (saveToDcim) {
                        runCatching { MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "cj_pay_media", null) }
                    }
                    val base64 = Base64.encodeToString(compress(bitmap, compressSize), Base64.NO_WRAP)
                    BridgeResult(0, "success", JSONObject().put("media_type", "image/jpeg").put("base64", base64))
                }
            })
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
