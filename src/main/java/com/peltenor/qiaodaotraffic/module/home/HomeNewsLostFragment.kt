/*
 * Hosts two child fragments in one container and switches between them from a radio-button tab
 * group. initData adds both children with only the first one visible. The tab listener records the
 * checked button's position in checkedIndex and shows the matching child while hiding the other.
 * checkedIndex also decides which web address the "more" link opens, and home-page refreshes are
 * passed on to both children.
 */
package com.peltenor.qiaodaotraffic.module.home

import android.content.Intent
import android.view.View
import android.widget.RadioButton

import com.peltenor.qiaodaotraffic.R
import com.peltenor.qiaodaotraffic.activity.WebViewActivity

import kotlinx.android.synthetic.main.fragment_home_news_lost.*

class HomeNewsLostFragment : BaseHomeWidgetFragment() {

    // showFragment uses a radio-button position as an index into this list, so its order must
    // match the order of the tab group's children.
    private val fragments = mutableListOf<BaseHomeWidgetFragment>()
    // Starts at 0, so the first tab and first child count as current until the user changes tabs.
    var checkedIndex : Int = 0
    override fun bindLayout(): Int = R.layout.fragment_home_news_lost

    override fun useTitleBar(): Boolean = false

    override fun onWidgetsClick(v: View) {

    }

    override fun initData() {
        super.initData()
        // Adding order sets each child's index: news at 0, lost at 1.
        fragments.add(HomeNewsFragment())
        fragments.add(HomeLostFragment())
        childFragmentManager.let { fragmentManager ->
            fragmentManager.beginTransaction().let {  transaction ->
                fragments.forEachIndexed { index, baseHomeWidgetFragment ->
                    transaction.add(R.id.container, baseHomeWidgetFragment)
                    // Every child after the first is added hidden, so only index 0 shows once the
                    // commit runs.
                    if (index != 0)
                         transaction.hide(baseHomeWidgetFragment)
                }
                // Lets the commit go through even after the fragment's state has been saved.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun initWidgets() {
        useTitleBar()
        newsLostTab.check( R.id.news_tab )
        requireView().findViewById<RadioButton>( R.id.news_tab ).textSize = 16f
        newsLostTab.setOnCheckedChangeListener{ group, id ->
            context?.let {
                group.findViewById<RadioButton>(id)?.textSize = 16f
                // Finds the checked button's position among the group's children; for example,
                // checking the second of two buttons sets checkedIndex to 1. The cast requires
                // every child to be a RadioButton.
                for( i in 0 until group.childCount ) {
                    val checkedRbt = group.getChildAt(i) as RadioButton
                    if ( group.findViewById<RadioButton>(id) != checkedRbt)
                        checkedRbt.textSize = 16f
                    else
                        checkedIndex = i
                }
                showFragment(checkedIndex)
            }
        }
    }

    // Uses a separate hide or show transaction for each child; with two children and showIndex 1,
    // index 0 is hidden and index 1 is shown.
    private fun showFragment(showIndex: Int) {
        fragments.forEachIndexed { index, _ ->
            childFragmentManager.let { fm ->
                fm.beginTransaction().let { transaction ->
                    if (showIndex != index) {
                        transaction.hide(fragments[index])
                    } else {
                        transaction.show(fragments[index])
                    }
                    transaction.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun setListeners() {
        // A checkedIndex of 1 selects the first address, and any other value selects the second.
        more_date_tv.setOnClickListener { _ ->
            val url : String =  if(checkedIndex==1){
                "https://transit-mall.example:8080/#/LostFound"
            }else {
                "https://transit-mall.example:8080/#/BusNews"
            }
            val intent = Intent(context,WebViewActivity::class.java)
            // WebViewActivity reads the address under the "web_url" key.
            intent.putExtra("web_url",url)
            startActivity(intent)
        }
    }

    // Forwards the refresh to every child, hidden or not.
    override fun onHomePageRefresh() {
        fragments.forEach {
            it.onHomePageRefresh()
        }
    }
}
