/*
 * Sends form, JSON and multipart requests over OkHttp and hands each outcome to callbacks. A
 * caller fills an Http holder inside the http { } block, and its fields choose the path. A JSON
 * body goes to httpPost, a file list to uploadFiles, and anything else to a form post in
 * httpParameter. Transport errors go to httpFailure and replies go to httpResponse, which reads
 * the JSON "code" field to choose success, session-expired or failure handling. Those callbacks
 * are posted to the main looper; only the offline fail message runs directly on the caller's
 * thread.
 */
package com.peltenor.qiaodaotraffic.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.peltenor.baseutil.common.err
import com.peltenor.baseutil.common.log
import com.peltenor.baseutil.common.showToast
import com.peltenor.baseutil.utils.AppEvent
import com.peltenor.baseutil.utils.SPUtil
import com.peltenor.qiaodaotraffic.AppContext
import com.peltenor.qiaodaotraffic.data.DataUtils

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Mutable request settings: body and files pick the route, and each path reads only the fields it
 * needs.
 */
class Http {
	/**
	 * Must be assigned inside the block, since every path reads it and an unset lateinit throws.
	 */
	lateinit var url: String
	/**
	 * When non-null, this selects the JSON POST path even if files is also set.
	 */
	var body: JSONObject? = null
	/**
	 * Form fields for httpParameter; when null, an empty form is posted.
	 */
	var parameterBody: FormBody? = null
	var multiBody: FormBody? = null
	/**
	 * Added after the token header by httpParameter and httpMultiParameter; repeated names add
	 * extra headers rather than replacing.
	 */
	var headers: MutableList<Pair<String, String>> = mutableListOf()
	/**
	 * Text parts for uploadFiles, each value sent through toString().
	 */
	var paramters: MutableMap<String, Any>? = null
	/**
	 * When true, an expired-session reply still calls fail but does not broadcast TOKEN_OUT_DATE.
	 */
	var isAutoLogin = false
	/**
	 * Receives the raw reply text only for code 200; anything it throws is caught and shown as a
	 * toast.
	 */
	var success: ((String) -> Unit)? = null
	var fail: ((String) -> Unit)? = null
	/**
	 * Gets the server message and code only for codes other than 200, 401, 402 and 602, and only
	 * after fail has been posted.
	 */
	var failWithCode: ((String, Int) -> Unit)? = null
	var file: File? = null
	/**
	 * A non-null list, even an empty one, selects uploadFiles when body is null.
	 */
	var files: MutableList<File>? = null
	/**
	 * Form-data field name shared by every file part.
	 */
	var filesKey = ""
	var token: String? = null
}

/**
 * Shared by all paths except uploadFiles, so httpParameterCancel can search its dispatcher queue.
 */
private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()
private val json = MediaType.parse("application/json; charset=utf-8")
/**
 * Main-looper handler, so success and fail callbacks can touch UI.
 */
private val handler = Handler(Looper.getMainLooper())

private const val TAG = "http"

/**
 * Routing example: http { url = u; files = mutableListOf(f) } leaves body null and goes to
 * uploadFiles.
 */
fun http(create: Http.() -> Unit) {
    val http = Http().apply(create)
    if (http.body != null) {
        httpPost(http)
    } else if (http.files != null){
        uploadFiles(http)
    } else {
        httpParameter(http)
    }
}

private fun httpGet(http: Http) {
    if (!isNetConnected()) {
        http.fail?.invoke("网络未连接")
        return
    }
    // The token is appended directly after url, so url must already end in "?" or "&"; "…?page=1&"
    // becomes "…?page=1&key=<token>".
    val url = "${http.url}key=${SPUtil.get("token", "")}"
    val request = Request.Builder()
            .url(url)
            .build()
    // 日志中隐藏 token
    val logUrl = "${http.url}key=***"
    var params = "get: ${logUrl}\n${request.headers()}"
    // Logs each query pair on its own line; "…?a=1&key=***" adds "a = 1" and "key = ***".
    if (logUrl.contains("?")) {
        params += logUrl.split("?")[1]
                .split("&").joinToString ("\n") {
            val split = it.split("=")
            // A pair with no "=" is logged with an empty value.
            if (split.size > 1) {
                "${split[0]} = ${split[1]}"
            } else {
                "${split[0]} = "
            }
        }
    }
    log(params)
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            when (e.message) {
                // "Canceled" is the message OkHttp uses for cancelled calls, so cancelled calls
                // and errors with no message fire no callback.
                null, "Canceled" -> return
                else -> httpFailure(e, http)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            httpResponse(response, http)
        }
    })
}

private fun httpPost(http: Http) {
    if (!isNetConnected()) {
        // Called synchronously on the caller's thread, not through handler.
        http.fail?.invoke("网络未连接，请检查网络设置！")
        return
    }
    val body = http.body?.toString() ?: ""

    val request = Request.Builder()
        .url(http.url)
        .post(RequestBody.create(json, body))
        .addHeader("bst-app-token", "${DataUtils.getData("token")}")
        .build()
    // Removes the token from a rebuilt copy of the headers for logging; the request that is sent
    // keeps it.
    log("post: ${http.url}\n${request.headers().newBuilder().removeAll("bst-app-token").build()}")
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            when (e.message) {
                null, "Canceled" -> return
                else -> httpFailure(e, http)
            }
        }
        override fun onResponse(call: Call, response: Response) {
            httpResponse(response, http)
        }
    })
}

/**
 * Tag is attached to the request so httpParameterCancel can find it by equality; calls from http
 * use the default "".
 */
private fun httpParameter(http: Http,tag:Any?="") {
    if (!isNetConnected()) {
        http.fail?.invoke("网络未连接，请检查网络设置！")
        return
    }
    val request = Request.Builder()
            .url(http.url)
            .post(http.parameterBody ?: FormBody.Builder().build())
            .apply {
                addHeader("bst-app-token", "${DataUtils.getData("token")}")
                tag(tag)
                http.headers.forEach{
                    addHeader(it.first,it.second)
                }
            }
            .build()
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            when (e.message) {
                null, "Canceled" -> return
                else -> httpFailure(e, http)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            httpResponse(response, http)
        }
    })
}

/**
 * Connection and timeout errors become one generic message; other messages reach fail unchanged.
 */
private fun httpFailure(e: IOException, http: Http) {
    var msg = e.message ?: "网络错误"
    // Lower-cases the message first, so both "Timeout" and "timeout" match.
    if (msg.toLowerCase().contains("failed to connect to") || msg.toLowerCase().contains("timeout")) {
        log("http", http.url)
        log("http", "请求失败：${msg.toLowerCase()}")
        msg = "请求失败"
    }
    handler.post {
        http.fail?.invoke(msg)
    }
    log(TAG, msg)
}

/**
 * Only the JSON "code" field decides the outcome; the HTTP status is never checked. Example: 200
 * calls success, 401 calls fail with "用户失效", 500 calls fail and then failWithCode.
 */
private fun httpResponse(response: Response, http: Http) {
    // string() consumes the body, so it is read once and the text is reused below.
    val result = response.body()?.string() ?: ""
    val jo: JSONObject

    try {
        jo = JSONObject(result)
        Log.i("http_result", http.url + ":" + jo)
    } catch (e: Exception) {
        e.printStackTrace()
        err("response = $result")
        handler.post { http.fail?.invoke("请求错误") }
        log("http", http.url)
        log("http", "请求错误：$result")
        return
    }
    if (jo.has("code")) {
        if (jo.getInt("code") == 200) {
            handler.post {
                try {
                    http.success?.invoke(result)
                } catch (e: Exception) {
                    println(e)
                    showToast("数据异常")
                    Log.e("qdbus", e.message, e)
                }
            }
        } else if (jo.getInt("code") == 402 || jo.getInt("code") == 401 || jo.getInt("code") == 602) {
            handler.post { http.fail?.invoke("用户失效") }
            if (!http.isAutoLogin)
                // optString sends "" when the reply has no msg.
                AppEvent.sendAction(AppEvent.TOKEN_OUT_DATE,jo.optString("msg"))
        }  else {
            // Two separate posts run in order, so fail fires before failWithCode.
            handler.post { http.fail?.invoke(jo.getString("msg")) }
            handler.post { http.failWithCode?.invoke(jo.getString("msg"),jo.getInt("code")) }
        }
    } else {
        err(result)
        handler.post { http.fail?.invoke("请求失败") }
        log("http", http.url)
        log("http", "请求失败：$result")
    }
    // Every JSON reply is logged again with its url, including successes.
    log("http", http.url)
    log("http", result)
}

/**
 * Builds one multipart part per file under filesKey, then the text params, and sends it with a
 * client that has a 10 s connect and 15 s write timeout; it does no connectivity check.
 */
fun uploadFiles(http:Http) {
    val builder = MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE)
    val requestBodys = http.files?.map { RequestBody.create(MediaType.parse("application/octet-stream"), it) }
    val names = http.files?.map { it.name } ?: arrayListOf()
    // zip pairs each body with its file's name in list order.
    requestBodys?.zip(names)?.forEach {
        builder.addFormDataPart(http.filesKey, it.second, it.first)
    }
    http.paramters?.forEach {
        builder.addFormDataPart(it.key, it.value.toString())
    }
    val body = builder.build()
    val request = Request.Builder()
            .url(http.url)
            .addHeader("bst-app-token", "${DataUtils.getData("token")}")
            .post(body)
            .build()
    // A new client is built for each upload, so its calls are not in the shared dispatcher that
    // httpParameterCancel searches.
    val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            when (e.message) {
                null, "Canceled" -> return
                else -> httpFailure(e, http)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            httpResponse(response, http)
        }
    })
}

/**
 * Sends multiBody as a "params" part and the file as "plans.xml"; when file is null, File("") is
 * used.
 */
private fun httpMultiParameter(http: Http) {
    if (!isNetConnected()) {
        http.fail?.invoke("网络未连接，请检查网络设置！")
        return
    }
    // The part is built from whatever file is given, falling back to File("") when http.file is
    // null.
    val file = RequestBody.create(MediaType.parse("application/octet-stream"), http.file
            ?: File(""))
    val body = MultipartBody.Builder()
            .setType(MultipartBody.ALTERNATIVE)
            .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""),
                    http.multiBody ?: FormBody.Builder().build())
            .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"plans.xml\""),
                    file)
            .build()
    val builder = Request.Builder()
            .url(http.url)
            .post(body)
    http.headers.forEach { item ->
        builder.addHeader(item.first, item.second)
    }
    val request = builder.build()
    log("http", "post: ${http.url}\n${request.headers()}")
    log("http", "${http.parameterBody}")
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            when (e.message) {
                null, "Canceled" -> return
                else -> httpFailure(e, http)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            httpResponse(response, http)
        }
    })
}

/**
 * Returns true as soon as any network reports CONNECTED, and false if none does.
 */
fun isNetConnected(): Boolean {
    val connectivityManager = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // 新的方式，但是要求你的最小版本是5.0及以上
        val allNetworks = connectivityManager.allNetworks
        // Used on API 21 and later.
        for (net in allNetworks) {
            val networkInfo = connectivityManager.getNetworkInfo(net)
            if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    } else {
        // 老的方式，已弃用
        val allNetworkInfo = connectivityManager.allNetworkInfo
        // Used before API 21; a null array counts as offline.
        if (allNetworkInfo != null) {
            for (networkInfo in allNetworkInfo) {
                if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                    Log.d("Network", "NETWORKNAME: " + networkInfo.typeName)
                    return true
                }
            }
        }
        return false
    }
}

/**
 * Cancels only the first queued call with an equal tag; calls that are already running are left
 * alone. A cancelled call reaches onFailure with "Canceled" and fires no callback.
 */
fun httpParameterCancel(tag: Any){
    client.dispatcher().queuedCalls().firstOrNull{tag == it.request().tag()}?.cancel()
}
