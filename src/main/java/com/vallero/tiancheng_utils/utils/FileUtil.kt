/*
 * Copies a file's bytes to another path in 1 KB chunks and returns 0 on success or -1 on any
 * exception, closing whichever streams were opened.
 */
package com.vallero.tiancheng_utils.utils

import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * @ClassName FileUtil
 * Describe 文件
 */
object FileUtil {
    fun copyFile(fromFile: String, toFile: String): Int {
        var fosFrom: FileInputStream? = null
        var fosTo: FileOutputStream? = null
        try {
            fosFrom = FileInputStream(fromFile)
            fosTo = FileOutputStream(toFile)
            val bt = ByteArray(1024)
            // read returns -1 at end of stream, which ends the loop.
            var c = fosFrom.read(bt)
            while (c > 0) {
                fosTo.write(bt, 0, c)
                c = fosFrom.read(bt)
            }
            fosFrom.close()
            fosTo.close()
            return 0
        } catch (e: Exception) {
            // 出错时关闭已打开的流
            fosFrom?.close()
            fosTo?.close()
            return -1
        }
    }
}
