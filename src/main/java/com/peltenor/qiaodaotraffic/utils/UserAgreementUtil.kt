/*
 * Shows the user agreement consent dialog until the user agrees, and reports agreement through a
 * callback. A stored agreeUserAgreement flag skips the dialog and goes straight to the callback.
 * Otherwise the dialog text carries two tappable spans that open web pages in WebViewActivity.
 * Agreeing stores the flag and calls back, and refusing finishes the activity, so the callback
 * only ever receives true.
 */
package com.peltenor.qiaodaotraffic.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity

object UserAgreementUtil {

    fun showUserAgreement(activity: Activity, agreeCallback: (agree: Boolean) -> Unit){
        val agreeUserAgreement: Boolean = SPUtil.get("agreeUserAgreement", false) as Boolean
        if (agreeUserAgreement) {
            agreeCallback(true)
        } else {
            // Declared before the builder so the positive-button lambda can dismiss the dialog
            // that show() assigns later.
            var dialog: AlertDialog? = null
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("温馨提示")
            val ssb = SpannableStringBuilder()
            ssb.insert(
                0,
                "允许巴士通收集您的个人信息？请在使用巴士通前，仔细阅读" + "《用户协议》" + "和" + "《隐私政策》"
            )
            // Span ranges come from the string lengths: the 27-character prefix puts 《用户协议》 at
            // [27, 33), and after 和 comes 《隐私政策》 at [34, 40). EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at an edge out of the span.
            ssb.setSpan(
                object : TcClickSpan(
                    activity,
                    Color.parseColor("#3C98EF"), false
                ) {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        activity.startActivity(
                            Intent(activity, WebViewActivity::class.java)
                                .putExtra("web_url", "https://bus-mall.example:8080/#/UserAgreement")
                        )
                    }
                },
                "允许巴士通收集您的个人信息？请在使用巴士通前，仔细阅读".length,
                "允许巴士通收集您的个人信息？请在使用巴士通前，仔细阅读".length + "《用户协议》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                object : TcClickSpan(
                    activity,
                    Color.parseColor("#3C98EF"), false
                ) {
                    override fun onClick(widget: View) {
                        super.onClick(widget)
                        activity.startActivity(
                            Intent(activity, WebViewActivity::class.java)
                                .putExtra("web_url", "https://bus-mall.example:8080/#/ServiceAgreement")
                        )
                    }
                },
                "允许巴士通收集您的个人信息？请在使用巴士通前，仔细阅读".length + "《用户协议》".length + "和".length,
                "允许巴士通收集您的个人信息？请在使用巴士通前，仔细阅读".length + "《用户协议》".length + "和".length + "《隐私政策》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setView(
                View.inflate(activity, R.layout.user_agreement, null).apply {
                    findViewById<TextView>(R.id.user_agreement_info).text = ssb
                    // Without this movement method, taps on the text would not reach the spans'
                    // onClick.
                    findViewById<TextView>(R.id.user_agreement_info).movementMethod = LinkMovementMethod.getInstance()
                }
            )
            builder.setPositiveButton(
                "同意"
            ) { _, _ ->
                dialog?.dismiss()
                // Persisted so later calls skip the dialog and call back at once.
                SPUtil.put("agreeUserAgreement", true)
                agreeCallback(true)
            }
            builder.setNegativeButton(
                "不同意"
            ) { _, _ -> activity.finish() }
            // Together with setCanceledOnTouchOutside(false), this means only the two buttons can
            // close the dialog.
            builder.setCancelable(false)
            dialog = builder.show()
            dialog.setCanceledOnTouchOutside(false)
            // getButton is read after show(), since the buttons exist only once the dialog is
            // shown.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getColor(R.color.text_color_gray))
        }
    }
}
