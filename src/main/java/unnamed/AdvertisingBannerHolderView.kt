/*
 * Builds one page of an image banner: createView inflates the advertising banner layout and stores
 * it, and UpdateUI later passes the page's string to load on that layout's banner_iv image.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.com.qdbus.bst.R

import com.bigkoo.convenientbanner.holder.Holder
import com.peltenor.baseutil.common.load

class AdvertisingBannerHolderView : Holder<String> {
    private var view: View? = null

    /**
     * Does nothing if createView has not run yet or if context is null.
     */
    override fun UpdateUI(context: Context?, position: Int, data: String?) {
        view?.findViewById<ImageView>(R.id.banner_iv)?.apply {
            if (context != null) {
                load(data)
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.layout_advertising_banner, null, false)
        return view ?: View(context)
    }
}
