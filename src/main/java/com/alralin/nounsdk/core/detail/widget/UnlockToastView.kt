/*
 * A top toast that shows one HeaderType at a time, sliding and fading in, then out after a timer
 * or a close tap. currentHeader is the header on screen, pendingHeader the next one waiting, and
 * animating is true only while the hide animation runs. showHeader shows the header at once when
 * nothing is on screen. Otherwise it queues the header and starts hide(), whose end callback
 * clears currentHeader and hands the queued header to updateContent. Auto-hide timers are posted
 * on mainHandler.
 */
package com.alralin.nounsdk.core.detail.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config2.AutoConsumeConfig
import com.alralin.nounsdk.proguard.util.DensityUtils
import com.alralin.nounsdk.proguard.event.EventTracker

class UnlockToastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs) {
    /**
     * Non-null from the moment a header is put on screen until its hide animation ends.
     */
    private var currentHeader: HeaderType? = null
    /**
     * Only the latest queued header is kept; a second showHeader during a hide replaces the first.
     */
    private var pendingHeader: HeaderType? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var animating: Boolean = false

    init {
        LayoutInflater.from(context).inflate(
            R.layout.noun_detail_top_toast, this, true
        )
    }

    private val hideRunnable = Runnable { hide() }

    fun showHeader(type: HeaderType) {
        // The earlier auto-hide timer is cancelled so it cannot hide the new header. The timers run
        // on mainHandler, not the view's getHandler(), so the view need not be attached.
        mainHandler.removeCallbacks(hideRunnable)
        // While a header is showing, the new one waits; if a hide is already running, its end
        // callback will pick up pendingHeader, so hide() is not started again.
        if (currentHeader != null) {
            pendingHeader = type
            if (!animating) {
                hide()
            }
        } else {
            currentHeader = type
            updateContent()
        }
    }

    private fun updateContent() {
        // Each branch picks which of the two layouts is visible and posts the auto-hide timer:
        // 5000 ms for the countdown, 2000 ms for the rest. The else branch exists only because
        // currentHeader is nullable.
        when (val type = currentHeader) {
            is HeaderType.TypeCountdown -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = GONE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = VISIBLE
                findViewById<TextView>(R.id.noun_tv_detail_top_cancel).setOnClickListener {
                    onCloseClick(
                        it
                    )
                }
                mainHandler.postDelayed(hideRunnable, 5000)
            }

            is HeaderType.TypeConsume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "看点-${type.price}"
                mainHandler.postDelayed(hideRunnable, 2000)
            }

            is HeaderType.TypeAutoConsume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "自动解锁 看点-${type.price}"
                mainHandler.postDelayed(hideRunnable, 2000)
            }

            is HeaderType.VipFreeUnlock -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "会员免费解锁"
                mainHandler.postDelayed(hideRunnable, 2000)
            }

            is HeaderType.TypeSuccess -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "解锁成功"
                mainHandler.postDelayed(hideRunnable, 2000)
            }

            else -> {}
        }

        // Runs for every header: a 200 ms linear value from 0 to 1, fed to onShowAnimationUpdate.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(200)
        animator.addUpdateListener { this.onShowAnimationUpdate(it) }
        animator.start()
    }

    private fun onCloseClick(view: View) {
        EventTracker.track("vc_unlock_toast_click")
        // A close tap also turns auto-consume off. The timer is removed so it cannot later hide a
        // header shown after this one.
        AutoConsumeConfig.setAutoConsumeEnabled(false)
        mainHandler.removeCallbacks(hideRunnable)
        this.hide()
    }

    private fun onShowAnimationUpdate(animation: ValueAnimator) {
        // At value 0.5 the container sits dp2px(-15) above its rest position with alpha 0.5; at 1
        // it reaches zero offset and full opacity.
        findViewById<FrameLayout>(R.id.noun_fl_container).translationY =
            DensityUtils.dp2px(-30 * (1 - animation.animatedValue as Float))
        findViewById<FrameLayout>(R.id.noun_fl_container).alpha =
            (animation.animatedValue as Float)
    }

    private fun hide() {
        if (animating) return
        // With no header on screen there is nothing to hide, so a stray timer or close tap does
        // nothing.
        if (currentHeader != null) {
            animating = true
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.setInterpolator(LinearInterpolator())
            animator.setDuration(200)
            animator.addUpdateListener { this.onHideAnimationUpdate(it) }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // animating is cleared before updateContent runs, so a queued header can
                    // itself be hidden later.
                    animating = false
                    currentHeader = null
                    if (pendingHeader != null) {
                        currentHeader = pendingHeader
                        pendingHeader = null
                        updateContent()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            animator.start()
        }
    }

    private fun onHideAnimationUpdate(animation: ValueAnimator) {
        // Mirrors the show update: the offset goes from 0 to dp2px(-30) and alpha from 1 to 0,
        // which leaves the container invisible until the next show.
        findViewById<FrameLayout>(R.id.noun_fl_container).translationY =
            DensityUtils.dp2px(
                -30 * (animation.animatedValue as Float)
            )
        findViewById<FrameLayout>(R.id.noun_fl_container).alpha =
            1 - (animation.animatedValue as Float)
    }
}
