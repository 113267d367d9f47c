/*
 * Gates permission requests behind a one-time consent dialog whose answer is saved in SPUtil under
 * the key PermissionAgreement. Once the user agrees, later calls skip the dialog and report true
 * at once. Declining reports false without saving anything, so the dialog appears again on the
 * next call.
 */
package com.peltenor.qiaodaotraffic.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.R

object PermissionAgreementUtil {

    fun showUserAgreement(activity: Activity, agreeCallback:(Boolean)->Unit){
        if(SPUtil.get("PermissionAgreement",false) as Boolean){
            agreeCallback(true)
            return
        }
        // Declared before the builder so the positive-button lambda can dismiss it; it is assigned
        // only after show().
        var dialog: AlertDialog? = null

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("温馨提示")
        val view = View.inflate(activity, R.layout.permission_agreement, null)
        val userAgreementInfo = view.findViewById<TextView>(R.id.user_agreement_info)

        // Lets links in the agreement text respond to taps.
        userAgreementInfo.movementMethod = LinkMovementMethod.getInstance()

        builder.setView(view)
        val spannableStringBuilder = SpannableStringBuilder("不同意")
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED),0,3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton("同意并授权") { _: DialogInterface?, _: Int ->
            dialog?.dismiss()
            SPUtil.put("PermissionAgreement",true)
            agreeCallback(true)
        }
        builder.setNegativeButton("不同意"){_,_ ->
            agreeCallback(false)
        }
        // With back-press and outside touches both disabled, the user must press one of the two
        // buttons.
        builder.setCancelable(false)
        dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        // Buttons exist only after show(), so the gray tint on the decline button is applied here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getColor(R.color.text_color_gray))
    }
}
