/*
 * Configures the shared ImagePicker singleton and then opens its image grid for a result, so every
 * setting must be applied before startActivityForResult. The picked images come back to the
 * caller's onActivityResult under requestCode.
 */
package com.lzy.imagepicker.util

import android.app.Activity
import android.content.Intent

import com.lzy.imagepicker.GlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView

object SelectPicUtils {
    /**
     * 从相册选择照片或截图
     *
     * @param width 宽(与屏幕宽度对齐，例如：屏幕宽度720，width=720)
     * @param ratio 比例 宽：高
     * @param crop 是否裁图
     */
    fun selectPic(
        context: Activity,
        maxNumber: Int = 1,
        crop: Boolean = false,
        requestCode: Int,
        ratio: Float = 1f,
        width: Int = 800
    ) {
        val imagePicker: ImagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        // Cropping implies a single picture, so multi-select is on only when crop is false.
        imagePicker.isMultiMode = !crop  //是否多选
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = crop  //是否剪切
        imagePicker.isSaveRectangle = true  //是否按矩形区域保存
        // In crop mode selectLimit keeps whatever value the singleton already holds.
        if (!crop) {
            imagePicker.selectLimit = maxNumber //选中最大图片数
        }
        imagePicker.style = CropImageView.Style.RECTANGLE //图片呈现样式
        imagePicker.focusWidth = width  //焦点框的宽度
        // The height is width divided by ratio, truncated: width 800 with ratio 1.5 gives 533.
        imagePicker.focusHeight = (width / ratio).toInt()  //焦点框的高度
        imagePicker.outPutX = width  //保存文件的宽度
        imagePicker.outPutY = (width / ratio).toInt()  //保存文件的高度
        val intent = Intent(context, ImageGridActivity::class.java)
        context.startActivityForResult(intent, requestCode)
    }
}
