/*
 * Fetches the data behind the homepage, the data page and the main page from the backend: card
 * ads, notice titles, company data groups, a homepage menu built from those groups, the unread
 * message count and the birthday reminder. Each method builds a form body and passes a URL and
 * callbacks to the http block. It then parses the reply with Gson into a RequestBean of the
 * expected type and passes its data, or a fallback, to the caller's callback. getHomeDataMenu goes
 * through getDataMenu and then merges click counts stored locally. The class has no fields, and
 * callers share the one instance from the companion.
 */
package com.peltenor.qiaodaotraffic.presenter

import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltenor.baseutil.common.showToast
import com.peltenor.qiaodaotraffic.data.DataUtils
import com.peltenor.qiaodaotraffic.http.HttpApi
import com.peltenor.qiaodaotraffic.http.http
import com.peltenor.qiaodaotraffic.modle.Advertising
import com.peltenor.qiaodaotraffic.modle.AfficheEntity
import com.peltenor.qiaodaotraffic.modle.BirthdayReminder
import com.peltenor.qiaodaotraffic.modle.Child
import com.peltenor.qiaodaotraffic.modle.CompanyDataEntity
import com.peltenor.qiaodaotraffic.modle.RequestBean
import com.peltenor.qiaodaotraffic.utils.UserUtil
import okhttp3.FormBody

/**
 * 首页、资料页和主页的数据请求
 */
class HomepagePresenter {

    companion object {
        /**
         * The lazy delegate builds the shared instance on the first getInstance call. Kotlin's
         * default lazy mode is synchronized, so concurrent first calls still get the same object.
         */
        private val homepagePresenter by lazy { HomepagePresenter() }

        fun getInstance() = homepagePresenter
    }

    /**
     * 获取联名卡广告，有定位时带上城市和经纬度
     */
    fun getAdvertising(location: BDLocation?, success: (List<Advertising>?) -> Unit) {
        // The body stays empty when location is null. City is added only when it is non-null,
        // while latitude and longitude are always sent together with a location.
        val builder = FormBody.Builder()
        location?.let {
            it.city?.let { city -> builder.add("city", city) }
            builder.add("latitude", it.latitude.toString())
            builder.add("longitude", it.longitude.toString())
        }
        http {
            url = HttpApi.GET_ADVERTISING
            parameterBody = builder.build()
            // this.success is the http block's property. Inside the lambda, the plain call
            // success(...) resolves to the method parameter, because parameters take precedence
            // over members of the implicit receiver. An unparsable or empty reply gives the caller
            // null.
            this.success = {
                val bean: RequestBean<List<Advertising>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<Advertising>>>() {}.type
                )
                success(bean?.data)
            }
        }
    }

    /**
     * 获取公告标题
     */
    fun getAfficheString(success: (List<String>) -> Unit) {
        http {
            url = HttpApi.GET_AFFICHE_LIST
            parameterBody = FormBody.Builder().build()
            // Entries whose title is null are dropped. A missing data field gives an empty list,
            // so the callback never receives null.
            this.success = {
                val bean: RequestBean<List<AfficheEntity>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<AfficheEntity>>>() {}.type
                )
                success(bean?.data?.mapNotNull { affiche -> affiche.title } ?: listOf())
            }
        }
    }

    /**
     * 获取首页菜单：各分组下的菜单，按本地保存的点击次数从多到少排列
     */
    fun getHomeDataMenu(success: (List<Child>) -> Unit, fail: () -> Unit) {
        // Every group's childs are flattened into one list, in server order, before sorting. A
        // failure of the group request reaches this method's fail unchanged.
        getDataMenu({ groups ->
            val menuList = groups.flatMap { group -> group.childs }
            // 点击次数保存在"home_menu_data"，按authId对应
            val savedList: List<Child>? = Gson().fromJson(
                DataUtils.getUData("home_menu_data"),
                object : TypeToken<List<Child>>() {}.type
            )
            // A saved entry is matched through Child's equals, and sort is overwritten on each
            // item, falling back to 0 when nothing matches. Example: saved counts A=3 and C=5, no
            // entry for B, gives the order C, A, B. sortedByDescending is stable, so items with
            // equal counts keep their server order.
            menuList.forEach { child -> child.sort = savedList?.find { saved -> saved == child }?.sort ?: 0 }
            success(menuList.sortedByDescending { child -> child.sort })
        }, fail)
    }

    /**
     * 获取公司资料分组
     */
    fun getDataMenu(success: (List<CompanyDataEntity>) -> Unit, fail: () -> Unit) {
        http {
            url = HttpApi.GET_COMPANY_DATA_LIST
            parameterBody = FormBody.Builder().build()
            this.success = {
                val bean: RequestBean<List<CompanyDataEntity>>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<List<CompanyDataEntity>>>() {}.type
                )
                success(bean?.data ?: listOf())
            }
            // Among the shown methods, only this request and closeBirthdayReminder set a fail
            // callback.
            this.fail = {
                fail()
            }
        }
    }

    /**
     * 获取新增的未读消息数，未登录时为0
     */
    fun getUnReadCount(success: (Int) -> Unit) {
        // A logged-out user gets 0 at once, without any request being sent.
        if (UserUtil.unLogin()) {
            success(0)
            return
        }
        http {
            url = HttpApi.GET_UNREADE_MESSAGE_COUNT
            parameterBody = FormBody.Builder().build()
            this.success = {
                val bean: RequestBean<Int>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<Int>>() {}.type
                )
                success(bean?.data ?: 0)
            }
        }
    }

    /**
     * 获取生日提醒，没有时不回调
     */
    fun getBirthdayReminder(success: (BirthdayReminder) -> Unit) {
        http {
            url = HttpApi.GET_BIRTHDAY_REMINDER
            parameterBody = FormBody.Builder().build()
            // The callback runs only when data is non-null. With no reminder, the caller hears
            // nothing.
            this.success = {
                val bean: RequestBean<BirthdayReminder>? = Gson().fromJson(
                    it,
                    object : TypeToken<RequestBean<BirthdayReminder>>() {}.type
                )
                bean?.data?.let { reminder -> success(reminder) }
            }
        }
    }

    /**
     * 关闭生日提醒
     */
    fun closeBirthdayReminder(hbtyId: String, success: () -> Unit) {
        http {
            url = HttpApi.CLOSE_BIRTHDAY_REMINDER
            parameterBody = FormBody.Builder().add("hbtyId", hbtyId).build()
            this.success = {
                success()
            }
            // On failure the message passed to fail is shown as a toast, and success is not
            // called.
            this.fail = {
                showToast(it)
            }
        }
    }
}
