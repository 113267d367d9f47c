/*
 * Holds the app's server endpoints as compile-time constants. API paths extend BASE_URL, ERP paths
 * extend BASE_URL_ERP, and web pages extend WEB_URL_IP. Changing IP or the port moves every
 * derived constant; IP_OLD, BST_SHOP and DEF_BUS_TAG are literals and do not move.
 */
package com.peltenor.qiaodaotraffic.http

object HttpApi {
	/**
	 * Public, but no constant in this object is built from it.
	 */
	const val IP_OLD = "203.0.113.8"
	private const val IP = "app.transit.example"
	/**
	 * Host and port shared by the API, ERP and web-page URLs; IMG_DEFAULT uses IP with a different
	 * port.
	 */
	private const val IP_PORT = "$IP:8080"

	/**
	 * Every endpoint below that begins with this prefix is a POST target for the http { } helpers.
	 */
	private const val BASE_URL = "https://$IP_PORT/api"
	private const val BASE_URL_ERP = "https://$IP_PORT/erp"

	/**
	 * Ends in "#/", so appended page names become hash routes, e.g. USER_AGREEMENT ends in
	 * "#/UserAgreement".
	 */
	const val WEB_URL_IP = "https://$IP_PORT/#/"

	/**
	 * 默认的手机的图片
	 */
	const val IMG_DEFAULT = "https://$IP:9527/file/imgs/bst/bst_v1.jpg"

	/**
	 * 上传图片
	 */
	const val UPLOAD_PIC = "$BASE_URL/file/uploadFile"

	/**
	 * 默认巴士通标签
	 */
	const val DEF_BUS_TAG = "maas.chelaile.net.cn/ibus/#/home?cityId=913"

	/**
	 * 用户登录
	 */
	const val LOGIN = "$BASE_URL/login/userLogin"

	/**
	 * 登出
	 */
	const val LOGIN_OUT = "$BASE_URL/login/logout"

	/**
	 * 获取最新版本应用信息
	 */
	const val GET_APP_VERSION = "$BASE_URL/appVersion/getLastVersion"

	/**
	 * 获取轮播图列表
	 */
	const val HOMEPAGE_BANNER = "$BASE_URL/banner/findBannerList"

	/**
	 * 获取联名卡广告列表
	 */
	const val GET_ADVERTISING = "$BASE_URL/ad/getAdList"

	/**
	 * 获取公司资料列表
	 */
	const val GET_COMPANY_DATA_LIST = "$BASE_URL/auth/getMyAuthList"

	/**
	 * 获取公共资讯列表-公告
	 */
	const val GET_AFFICHE_LIST = "$BASE_URL/affiche/getAfficheList"

	/**
	 * 获取公共资讯列表-要闻
	 */
	const val GET_ARTICLE_LIST = "$BASE_URL/article/getArticleList"

	/**
	 * 用户协议
	 */
	const val USER_AGREEMENT = WEB_URL_IP + "UserAgreement"

	/**
	 * 服务协议
	 */
	const val SERVICE_AGREEMENT = WEB_URL_IP + "ServiceAgreement"

	/**
	 * 网页跳转：公众资讯-公告
	 */
	const val PAGE_BUS_NEWS = WEB_URL_IP + "BusNews"

	/**
	 * 网页跳转：公众资讯-要闻
	 */
	const val PAGE_ARTICLE_DETAIL = WEB_URL_IP + "BusNewsDetail?articleId=%s"

	/**
	 * 巴士通商城
	 */
	const val BST_SHOP = "https://shop.transit.example/h5"

	/**
	 * 巴士通商城，支付确认页
	 */
	const val BST_PAY = WEB_URL_IP + "PayConfirm"

	/**
	 * 巴士通商城，支付记录页
	 */
	const val BST_PAY_RECORD = WEB_URL_IP + "PayRecordList"

	/**
	 * 登录检测
	 */
	const val CHECK_USER = "$BASE_URL/user/checkUser"

	/**
	 * 获取生日回馈红包
	 */
	const val GET_BIRTHDAY_REMINDER = "$BASE_URL/hbty/findMyHbtyInfo"

	/**
	 * 关闭生日回馈红包提醒
	 */
	const val CLOSE_BIRTHDAY_REMINDER = "$BASE_URL/hbty/closeHbty"

	/**
	 * 获取我的消息
	 */
	const val GET_PERSONAL_MESSAGE = "$BASE_URL/msg/findMyMsgList"

	/**
	 * 获取未读消息
	 */
	const val GET_UNREADE_MESSAGE_COUNT = "$BASE_URL/msg/findMsgNoReadCount"

	/**
	 * 获取个人消息详情
	 */
	const val GET_PERSONAL_MESSAGE_DETAILS = "$BASE_URL/msg/findMsgInfo"

	/**
	 * 删除个人消息
	 */
	const val DELETE_MESSAGE = "$BASE_URL/msg/deleteMsgInfo"

	/**
	 * 倒班模板全部详情
	 */
	const val DISPLAN_DETAIL_TODAY = "$BASE_URL_ERP/displan/detail/all/"

	/**
	 * Unlike DISPLAN_DETAIL_TODAY, this has no trailing slash, so anything appended needs its own
	 * separator.
	 */
	const val BUS_ARRANGE = "$BASE_URL_ERP/arrange"

	/**
	 * 网页跳转：失物招领
	 */
	const val PAGE_LOST_FOUND = WEB_URL_IP + "LostFound"
	/**
	 * 获取失物招领列表
	 */
	const val GET_LOST_LIST = "$BASE_URL/lostFound/getLostList"


}
