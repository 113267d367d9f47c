package com.peltenor.baseutil.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存大小计算与清除（内部缓存 + 外部缓存目录）
 */
object CleanCacheDataUtils {

    fun getTotalCacheSize(context: Context): String {
        val size = getFolderSize(context.cacheDir) + getFolderSize(context.externalCacheDir)
        return getFormatSize(size.toDouble())
    }

    /**
     * 只删除目录里的内容，缓存目录本身保留
     */
    fun clearAllCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /**
     * 例：1258291 字节为 "1.2MB"，不足 1K 为 "0K"
     */
    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return "${format(kb)}KB"
        val gb = mb / 1024
        if (gb < 1) return "${format(mb)}MB"
        return "${format(gb)}GB"
    }

    private fun format(value: Double): String =
        BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString()
}
