/*
 * Runs a per-second countdown for a pay screen and reports it to a listener. startCountdown
 * creates a TickTimer that holds this manager weakly and forwards each tick to updateTick and the
 * end to notifyFinished. While visible, each tick is formatted as a localized mm:ss string. At the
 * end a reusable timeout dialog may be shown, and an event is posted. reset cancels the timer so a
 * later startCountdown can start a new one.
 */
package com.alralin.nounsdk.proguard.countdown

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.android.ttcjpaysdk.base.framework.event.e
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.dialog.CountdownDialog
import com.alralin.nounsdk.proguard.dialog.DialogBuilder
import com.alralin.nounsdk.proguard.event.EventManager
import com.alralin.nounsdk.proguard.utils.DialogUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone

class CountdownManager(val context: Context) {
    var listener: CountdownListener? = null
    private var timer: TickTimer? = null
    private var finishDialog: CountdownDialog? = null
    private var visible = false

    interface CountdownListener {
        fun onTimeUpdated(text: String?)
        fun onDialogShown()
        fun onCountdownFinished()
    }

    fun startCountdown(initialSeconds: Long, isVisible: Boolean) {
        visible = isVisible
        // A second call while a timer exists only updates visibility, and zero or negative seconds
        // start nothing; 90 seconds become 90000 ms ticking every 1000 ms.
        if (initialSeconds > 0 && timer == null) {
            timer = TickTimer(initialSeconds * 1000L, 1000, this).also { it.start() }
        }
    }

    private fun formatRemainingTime(context: Context?, millis: Long): String {
        val format = SimpleDateFormat("mm:ss")
        format.timeZone = TimeZone.getTimeZone("GMT+00:00")
        // Formatting the duration as a UTC time gives its minutes and seconds, so 125000 ms gives
        // "02:05"; hours are dropped, so 3725000 ms also shows "02:05".
        val formatted = format.format(millis)
        // With a null context the result is an empty string.
        return context?.resources?.getString(R.string.cj_pay_remaining_time, formatted) ?: ""
    }

    fun reset() {
        timer?.cancel()
        finishDialog?.let { DialogUtils.dismissSafely(it) }
        // Clearing the timer lets startCountdown create a new one; finishDialog is kept and
        // reused.
        timer = null
    }

    private fun updateTick(millis: Long) {
        // Exceptions are swallowed, and the inline return leaves updateTick entirely.
        runCatching {
            if (!DialogUtils.isContextAlive(context)) return
            if (visible) {
                listener?.onTimeUpdated(formatRemainingTime(context, millis))
            }
        }
    }

    private fun notifyFinished() {
        runCatching {
            if (!DialogUtils.isContextAlive(context)) return
            if (visible) {
                // A last update with zero makes the shown time end at "00:00" rather than at the
                // last tick.
                listener?.onTimeUpdated(formatRemainingTime(context, 0L))
            }
            // The timeout dialog is skipped only when a result with code 0 is present
            if (CJPayCallBackCenter.getInstance().r() == null ||
                CJPayCallBackCenter.getInstance().r()?.code != 0
            ) {
                showTimeoutDialog()
            }
            EventManager.post(e())
        }
    }

    class TickTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        countdownManager: CountdownManager
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * The weak reference keeps a pending timer from holding the manager and its context; once
         * the manager is collected, callbacks do nothing.
         */
        private val managerRef: WeakReference<CountdownManager> = WeakReference(countdownManager)

        override fun onTick(millisUntilFinished: Long) {
            managerRef.get()?.updateTick(millisUntilFinished)
        }

        override fun onFinish() {
            managerRef.get()?.notifyFinished()
        }
    }

    private fun showTimeoutDialog() {
        if (!DialogUtils.isContextAlive(context)) return
        // Requires context to be an Activity.
        CJPayCallBackCenter.getInstance().blockDialogService()?.showBlockDialog(
            context as Activity, false, null
        )

        // The dialog is built once and shown again on later finishes.
        if (finishDialog == null) {
            finishDialog = DialogBuilder.build(
                DialogBuilder.create(context as Activity)
                    .setTitle(context.resources.getString(R.string.cj_pay_time_countdown_finish_dialog_title))
                    .setButtonText(context.resources.getString(R.string.cj_pay_i_know))
                    .setButtonListener(View.OnClickListener {
                        // The dialog is closed before the listener is told that the countdown
                        // finished.
                        finishDialog?.dismiss()
                        listener?.onCountdownFinished()
                    })
                    .setWidth(270)
                    .setHeight(107)
            )
        }
        finishDialog?.show()
        listener?.onDialogShown()
    }
}
