/*
 * Recolors an Activity's status bar and picks light or dark status bar icons, on API 23 and above
 * only.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

class MyStatusBarUtil {

    companion object {

        /**
         *
         *  设置状态栏颜色
         *
         *  @param activity 当前activity
         *  @param colorId  想设置的颜色值 (如ContextCompat.getColor取得的颜色)
         *  @param dark     设置状态栏字体颜色 (true:黑色， false:白色)
         */
        fun setStatusBarColor(activity: Activity, colorId: Int = Color.WHITE, dark: Boolean) {
            // Below API 23 nothing is changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //清除透明状态栏
                //如果是深色模式
                if (dark) {
                    // Both branches set LAYOUT_FULLSCREEN, so content may draw under the status
                    // bar; only the dark branch adds LIGHT_STATUS_BAR for dark icons.
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 添加绘制状态栏背景
                // colorId is a color value, not a resource id, as the Color.WHITE default shows.
                window.statusBarColor = colorId
            }
        }
    }
}
