package com.peltenor.qiaodaotraffic.http

import java.io.File
import okhttp3.FormBody
import org.json.JSONObject

class Http {
	lateinit var url: String
	var body: JSONObject? = null
	var parameterBody: FormBody? = null
	var multiBody: FormBody? = null
	var headers: MutableList<Pair<String, String>> = mutableListOf()
	var paramters: MutableMap<String, Any>? = null
	var isAutoLogin = false
	var success: ((String) -> Unit)? = null
	var fail: ((String) -> Unit)? = null
	var failWithCode: ((String, Int) -> Unit)? = null
	var file: File? = null
	var files: MutableList<File>? = null
	var filesKey = ""
	var token: String? = null
}
