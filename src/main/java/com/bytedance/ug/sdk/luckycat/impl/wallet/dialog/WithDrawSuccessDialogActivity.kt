/*
 * startActivity puts the amount in fen and the type into the intent extras under fixed keys.
 * onCreate reads the amount back, using 0 when it is absent, and builds a centred column in code.
 * The column shows the amount through WalletUtils.formatAmount.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.proguard.util.WalletUtils

/**
 * Shows a done withdraw: the amount in yuan; a tap closes it.
 */
class WithDrawSuccessDialogActivity : Activity() {
    companion object {
        fun startActivity(activity: Activity, amount: Int, type: Int) {
            activity.startActivity(Intent(activity, WithDrawSuccessDialogActivity::class.java).apply {
                putExtra("amount", amount)
                putExtra("type", type)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This key must match the one startActivity writes, and 1500 fen shows as "15" followed by
        // the unit.
        val amount = intent.getIntExtra("amount", 0)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundResource(android.R.color.white)
            addView(TextView(context).apply { text = "提现成功" })
            addView(TextView(context).apply {
                // The amount line gets the platform text1 id, so it can be found by id.
                id = android.R.id.text1
                text = "${WalletUtils.formatAmount(amount)}元"
                textSize = 28f
            })
            addView(TextView(context).apply { text = "已到账微信" })
            setOnClickListener { finish() }
        })
    }
}
