/*
 * Builds a debug screen whose widgets read and write process-wide debug switches. onCreateView
 * inflates the layout. onViewCreated fills the log label, syncs the switch and wires five buttons,
 * and each handler looks its widgets up again through requireView(). The log switch forwards to
 * DPDebugTools, the two pairs of preview-header buttons write into DebugSettings, which persists
 * them, and the pay button starts a fixed order through EMPayFacade and reports the result in a
 * toast.
 */
package com.alralin.nounsdk.core.debug

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.bytedance.sdk.dp.DPDebugTools
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.empay.EMPayFacade

// The support Fragment (28.0.0) has no requireView(); this gives it the same meaning.
private fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")

class DebugFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.noun_fragment_debug, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label is set from the current DPDebugTools flag so it matches the switch before any
        // user input; onApplogPrintChanged reuses the same two strings.
        requireView().findViewById<TextView>(R.id.tv_applog_print).text = if (DPDebugTools.sApplogPrint) {
            "埋点日志输出：打开，过滤：UploadFilter"
        } else {
            "埋点日志输出：关闭"
        }

        val switchApplogPrint = requireView().findViewById<Switch>(R.id.switch_applog_print)
        // isChecked is set before the listener is attached on the next line, so this initial sync
        // does not call onApplogPrintChanged or DPDebugTools.setApplogPrint.
        switchApplogPrint.isChecked = DPDebugTools.sApplogPrint
        switchApplogPrint.setOnCheckedChangeListener { compoundButton, isChecked -> onApplogPrintChanged(compoundButton, isChecked) }

        requireView().findViewById<Button>(R.id.btn_ppe).setOnClickListener { onPpeApplyClick(it) }
        requireView().findViewById<Button>(R.id.btn_clear_ppe).setOnClickListener { onPpeClearClick(it) }
        requireView().findViewById<Button>(R.id.btn_reward_ppe).setOnClickListener { onRewardPpeApplyClick(it) }
        requireView().findViewById<Button>(R.id.btn_clear_reward_ppe).setOnClickListener { onRewardPpeClearClick(it) }
        requireView().findViewById<Button>(R.id.btn_debug_pay).setOnClickListener { onDebugPayClick(it) }

    }

    private fun onApplogPrintChanged(
        compoundButton: CompoundButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            requireView().findViewById<TextView>(R.id.tv_applog_print).text = "埋点日志输出：打开，过滤：UploadFilter"
        } else {
            requireView().findViewById<TextView>(R.id.tv_applog_print).text = "埋点日志输出：关闭"
        }
        DPDebugTools.setApplogPrint(isChecked)
    }

    private fun onDebugPayClick(view: View?) {
        EMPayFacade.pay("combo_id=669696258", object : IEMPayCallback {
            override fun onPaySuccess(emOrder: EMOrder?) {
                // Both callbacks only show a toast with the order status, or with the error code
                // and message, as received; a null order prints as null.
                Toast.makeText(context, "支付成功：" + emOrder?.status, Toast.LENGTH_SHORT).show()
            }

            override fun onPayError(errorCode: Int, errorMsg: String?, emOrder: EMOrder?) {
                Toast.makeText(context, "支付失败：$errorCode, $errorMsg", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun onPpeClearClick(view: View?) {
        // Clearing writes empty strings to both headers, and DebugSettings persists them at once.
        DebugSettings.ppeHeader = ""
        DebugSettings.fePpeHeader = ""
        Toast.makeText(context, "专包预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun onPpeApplyClick(view: View) {
        // The main header gets a fixed prefix while the front-end header is stored as typed: an
        // input of abc becomes ppe_abc, and an empty input still becomes ppe_ rather than an empty
        // string.
        DebugSettings.ppeHeader = "ppe_" + requireView().findViewById<EditText>(R.id.tv_ppe).text
        DebugSettings.fePpeHeader = requireView().findViewById<EditText>(R.id.tv_feppe).text.toString()
        Toast.makeText(context, "专包预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun onRewardPpeClearClick(view: View?) {
        DebugSettings.rewardPpeHeader = ""
        DebugSettings.rewardFePpeHeader = ""
        Toast.makeText(context, "积分预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun onRewardPpeApplyClick(view: View) {
        // Same rule as onPpeApplyClick, applied to the reward pair of headers.
        DebugSettings.rewardPpeHeader = "ppe_" + requireView().findViewById<EditText>(R.id.tv_reward_ppe).text
        DebugSettings.rewardFePpeHeader = requireView().findViewById<EditText>(R.id.tv_reward_feppe).text.toString()
        Toast.makeText(context, "积分预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
    }
}
