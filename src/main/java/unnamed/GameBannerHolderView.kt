/*
 * Builds one page of an image banner from the plain banner layout: createView inflates and keeps
 * the view, and UpdateUI passes the page's string to load on its banner_iv image.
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

class GameBannerHolderView : Holder<String> {
    private var view: View? = null

    /**
     * Skips loading when createView has not run yet or when context is null.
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
        view = LayoutInflater.from(context).inflate(R.layout.layout_banner, null, false)
        return view ?: View(context)
    }
}
