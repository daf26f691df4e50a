/*
 * Chooses an image-loading implementation once, when the companion is initialized, by probing the
 * classpath for Glide first and then Universal Image Loader. get then builds a loader of the
 * detected kind.
 */
package ui.html

import android.content.Context
import android.widget.ImageView
import x0.GlideImageLoader
import x0.PlainImageLoader
import x0.UilImageLoader

interface ImageLoader {
    fun load(url: String?, imageView: ImageView) {
        // Delegates to the four-argument overload with empty callbacks.
        load(url, imageView, {}, {}, {})
    }

    fun load(imageUrl: String?, imageView: ImageView,
             onStart: () -> Unit = {},
             onSuccess: () -> Unit = {},
             onError: () -> Unit = {})

    companion object {
        private enum class LibraryType { UIL, GLIDE, NONE }

        private fun isClassAvailable(classPath: String): Boolean {
            return try {
                // Any Throwable from loading the class counts as unavailable, including linkage
                // errors as well as ClassNotFoundException.
                Class.forName(classPath)
                true
            } catch (e: Throwable) {
                false
            }
        }

        // Picks the first supported image library found on the classpath
        private val detectedLoader: LibraryType =
            if (isClassAvailable("com.bumptech.glide.Glide")) {
                LibraryType.GLIDE
            } else if (isClassAvailable("com.nostra13.universalimageloader.core.ImageLoader")) {
                LibraryType.UIL
            } else {
                LibraryType.NONE
            }

        // Builds a new loader on every call. When neither library is present, it returns a
        // PlainImageLoader.
        fun get(context: Context): ImageLoader {
            return when (detectedLoader) {
                LibraryType.NONE -> PlainImageLoader(context)
                LibraryType.GLIDE -> GlideImageLoader(context)
                LibraryType.UIL -> UilImageLoader(context)
            }
        }
    }
}
