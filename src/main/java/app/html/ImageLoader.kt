/*
 * Chooses an image loading backend once, by probing the classpath for Glide and then Universal
 * Image Loader, and hands out a matching ImageLoader through get. The short load overload forwards
 * to the full one with no-op callbacks for placeholder, success and error.
 */
package app.html

import android.content.Context
import android.widget.ImageView
import imageloader.DefaultImageLoader
import imageloader.GlideImageLoader
import imageloader.UilImageLoader

interface ImageLoader {
    fun load(url: String?, imageView: ImageView) {
        load(url, imageView, {}, {}, {})
    }

    fun load(url: String?, imageView: ImageView, onPlaceholder: () -> Unit = {},
             onSuccess: () -> Unit = {}, onError: () -> Unit = {})

    companion object {
        // Picks the image library found on the classpath, Glide first
        private val detectedLibrary: LoaderLibrary = when {
            classExists("com.bumptech.glide.Glide") ->
                LoaderLibrary.GLIDE
            classExists("com.nostra13.universalimageloader.core.ImageLoader") ->
                LoaderLibrary.UIL
            else ->
                LoaderLibrary.NONE
        }

        // Any Throwable, such as ClassNotFoundException or a linkage error, counts as the class
        // being absent.
        private fun classExists(name: String): Boolean {
            return try {
                Class.forName(name)
                true
            } catch (exception: Throwable) {
                false
            }
        }

        // A new loader instance is built on each call; only the library choice is cached.
        fun get(context: Context): ImageLoader {
            return when (detectedLibrary) {
                LoaderLibrary.UIL -> UilImageLoader(context)
                LoaderLibrary.GLIDE -> GlideImageLoader(context)
                LoaderLibrary.NONE -> DefaultImageLoader(context)
            }
        }
    }

    private enum class LoaderLibrary {
        UIL, GLIDE, NONE
    }
}
