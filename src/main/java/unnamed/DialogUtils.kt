/*
 * Builds and shows app dialogs: showDialog and showBottomDialog inflate a layout into a
 * transparent, full-width Dialog placed in the center or at the bottom, while showWebViewLoading
 * and dismissWebViewLoading track one loading dialog in a shared field. showAllContextDialog
 * builds a birthday AlertDialog whose confirm button asks HomepagePresenter to close the reminder.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.com.qdbus.bst.R

import com.vallero.tiancheng_utils.utils.StringUtils
import com.peltenor.baseutil.common.dp2px
import com.peltenor.baseutil.common.load
import com.peltenor.qiaodaotraffic.modle.BirthdayReminder
import com.peltenor.qiaodaotraffic.presenter.HomepagePresenter
import com.peltenor.qiaodaotraffic.utils.UserUtil

object DialogUtils {

    /**
     * Holds the current loading dialog; it is null once dismissWebViewLoading has run.
     */
    private var webLoadingDialog: Dialog? = null

    /**
     * 主业务流程需要用到的弹窗
     */
    @SuppressLint("InflateParams")
    fun showDialog(context: Context, layoutId: Int, left: Int = 25, right: Int = 25, style: Int = R.style.dialog): Dialog {
        // style defaults to R.style.dialog; showWebViewLoading passes ActionSheetDialogStyle
        // instead.
        val dialog: Dialog = Dialog(context, style)
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null, false))
        dialog.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Side insets are given in dp and converted to pixels; with the 25 and 25 defaults the
        // content spans the window width minus 50dp.
        dialog.window?.decorView?.setPadding(dp2px(left, context), 0, dp2px(right, context), 0)
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.CENTER)
        // The dialog is shown only for an Activity that is not finishing; otherwise it is returned
        // unshown, and callers get it either way.
        if (context is Activity && !context.isFinishing) dialog.show()
        return dialog
    }

    /**
     * 主业务流程需要用到的弹窗
     */
    fun showBottomDialog(context: Context, layoutId: Int, left: Int = 0, right: Int = 0): Dialog {
        // No style argument is passed, so this dialog uses the context's default dialog theme.
        val dialog: Dialog = Dialog(context)
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null, false))
        dialog.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setPadding(dp2px(left, context), 0, dp2px(right, context), 0)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        if (context is Activity && !context.isFinishing) dialog.show()
        return dialog
    }

    /**
     * 显示加载dialog
     */
    @SuppressLint("InflateParams")
    fun showWebViewLoading(context: Activity) {
        println(context)
        // A new loading dialog is made when none is held or the held one is no longer showing,
        // such as after a back press cancelled it; if one is showing, nothing happens.
        if (webLoadingDialog == null || webLoadingDialog!!.isShowing.not()) {
            webLoadingDialog = showDialog(context, R.layout.dialog_web_loading, style = R.style.ActionSheetDialogStyle)
        } else {
            return
        }
    }

    /**
     * 关闭Loading
     */
    fun dismissWebViewLoading() {
        // Any exception from dismiss is swallowed. The reference is dropped after dismissing, so it
        // doesn't keep its Activity; the next show call creates a new one.
        try {
            webLoadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        webLoadingDialog = null
    }

    @SuppressLint("InflateParams")
    fun showAllContextDialog(context: Activity, entity: BirthdayReminder) {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bir, null, false)
        builder.setView(view)
        val dialog = builder.create()
        //加载图片
        view.findViewById<ImageView>(R.id.card_iv).apply {
            load(entity.imgUrl)
        }
        //加载名字
        val userName = UserUtil.getUserInfo()?.userName
        // An empty or missing user name falls back to the greeting without a name.
        if (StringUtils.isNotEmpty(userName)) {
            view.findViewById<TextView>(R.id.birthday_info).apply {
                text = "$userName,示例运输公司祝您"
            }
        } else {
            view.findViewById<TextView>(R.id.birthday_info).apply {
                text = "示例运输公司祝您"
            }
        }
        //关闭弹窗
        view.findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dialog.dismiss()
        }
        //确定关闭生日提醒
        view.findViewById<Button>(R.id.confirm_bt).setOnClickListener {
            // The dialog is dismissed only through the callback given to closeBirthdayReminder,
            // not directly on click.
            HomepagePresenter.getInstance().closeBirthdayReminder(entity.hbtyId) {
                dialog.dismiss()
            }
        }
        //设置宽度
        dialog.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        //设置背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shown without the isFinishing check that showDialog applies.
        dialog.show()
    }
}
