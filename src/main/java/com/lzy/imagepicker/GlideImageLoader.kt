/*
 * Adapts Glide to the image picker's ImageLoader interface. Thumbnail and preview requests both go
 * through one private helper that builds the same request, so grid items and previews are cropped,
 * cached and faded in the same way.
 */
package com.lzy.imagepicker

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.lzy.imagepicker.loader.ImageLoader

class GlideImageLoader : ImageLoader {
    override fun displayImage(
        activity: Activity?,
        path: String?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        loadImageView(activity, path, imageView)
    }

    override fun displayImagePreview(
        activity: Activity?,
        path: String?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        loadImageView(activity, path, imageView)
    }

    override fun clearMemoryCache() {}

    @SuppressLint("ResourceType")
    private fun loadImageView(activity: Activity?, path: String?, mImagePreview: ImageView) {
        // A failed load shows a solid black drawable, ALL caches both the source and the
        // transformed result on disk, and centerCrop fills the view.
        val options = RequestOptions.placeholderOf(0)
            .error(ColorDrawable(Color.BLACK))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
        // With no activity nothing is loaded, and the view keeps whatever it showed before.
        if (activity != null) {
            Glide.with(activity).load(path).apply(options)
                .transition(DrawableTransitionOptions.withCrossFade()).into(mImagePreview)
        }
    }
}
