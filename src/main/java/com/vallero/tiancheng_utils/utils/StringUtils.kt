/*
 * Provides string helpers: separator joins, quoted comma-separated joins, UTF-8 encoding,
 * emptiness checks, filtering to printable ASCII, and coloring each occurrence of a key in a
 * SpannableString. The functions are independent, except that isNotEmpty negates isEmpty. isEmpty
 * treats whitespace-only input as empty, unlike isNullOrEmpty.
 */
package com.vallero.tiancheng_utils.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.nio.charset.Charset

/**
 * @ClassName StringUtils
 * Describe 字符串
 */
object StringUtils {
    /**
     * Joins the elements with the separator; null elements add nothing.
     */
    fun join(array: Array<String?>?, sep: String?): String? {
        if (array == null) {
            return null
        }
        val length = array.size
        val sepLen = sep?.length ?: 0
        // Capacity is only a size hint based on the first element: three items, separator "," and
        // first "abc" give (1+3)*3 = 12; a null first element counts as 16.
        val capacity = (if (length == 0) 0 else sepLen + (array[0]?.length ?: 16)) * length
        val result = StringBuilder(capacity)
        for (i in 0 until length) {
            if (i > 0) {
                result.append(sep ?: "")
            }
            if (array[i] != null) {
                result.append(array[i])
            }
        }
        return result.toString()
    }

    fun jsonJoin(array: Array<String>): String {
        val length = array.size
        // Each element adds two quotes and a comma, hence +3. Backslashes and quotes in an element
        // are escaped as JSON.
        val capacity = (if (length == 0) 0 else array[0].length + 3) * length
        val result = StringBuilder(capacity)
        for (i in 0 until length) {
            if (i > 0) {
                result.append(',')
            }
            // For example, a"b and c join as "a\"b","c", with no surrounding brackets.
            result.append('"').append(array[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"')
        }
        return result.toString()
    }

    fun utf8Bytes(data: String): ByteArray {
        return try {
            val charset = Charset.forName("utf-8")
            data.toByteArray(charset)
        } catch (e: Exception) {
            // The JVM guarantees UTF-8 support, so a failure is treated as impossible and rethrown
            // unchecked.
            throw AssertionError(e)
        }
    }

    /**
     * Returns true if the string is null or 0-length.
     */
    fun isNullOrEmpty(s: String?): Boolean {
        return s == null || s == ""
    }

    fun isNotEmpty(s: String?): Boolean {
        return !isEmpty(s)
    }

    fun strip(s: String): String {
        val builder = StringBuilder()
        for (element in s) {
            // Keeps only space through tilde, so tabs, newlines and all non-ASCII characters are
            // dropped.
            if (element.toInt() in 32..126) {
                builder.append(element)
            }
        }
        return builder.toString()
    }

    fun isEmpty(s: String?): Boolean {
        if (s != null) {
            val strLen = s.length
            var pos = 0
            var len = strLen - 1
            var first = false
            // Skips characters at or below space from both ends; for "  a " pos moves to 2 and len
            // drops from 3 to 2, leaving "a", so the result is false.
            while (pos <= len) {
                val ch = if (first) s[len] else s[pos]
                if (ch <= ' ') {
                    if (first) {
                        len--
                    } else {
                        pos++
                    }
                } else {
                    if (first) {
                        break
                    }
                    first = true
                }
            }
            return "" == s.subSequence(pos, len + 1).toString()
        }
        return true
    }

    fun getHighlightSpannableString(source: String?, key: String): SpannableString? {

        source?: return null

        val spanText = SpannableString(source)
        val color = Color.parseColor("#4FC3F7")

        if (TextUtils.isEmpty(key)) {
            return spanText
        }
        val length = key.length
        var start = 0
        var end = 0
        // The search resumes at end, so matches never overlap: key "aa" in "aaa" colors only 0 to
        // 2.
        while (source.indexOf(key, start) != -1) {
            start = source.indexOf(key, start)
            end = start + length
            spanText.setSpan(
                ForegroundColorSpan(color), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            start = end
        }
        return spanText
    }
}
