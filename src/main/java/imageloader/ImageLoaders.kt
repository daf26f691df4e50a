package imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.html.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.net.URL
import kotlin.concurrent.thread

/** ImageLoader over Glide. */
class GlideImageLoader(private val context: Context) : ImageLoader {
    override fun load(url: String?, imageView: ImageView, onPlaceholder: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit) {
        onPlaceholder()
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onError(); return false
            }
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                onSuccess(); return false
            }
        }).into(imageView)
    }
}

/**
 * ImageLoader over Universal Image Loader, reached by reflection (ImageLoader.get picks it only when the library is present
 * and Glide is not). Success means the request was handed to the library; a failure to reach it reports an error.
 */
class UilImageLoader(private val context: Context) : ImageLoader {
    override fun load(url: String?, imageView: ImageView, onPlaceholder: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit) {
        onPlaceholder()
        try {
            val uil = Class.forName("com.nostra13.universalimageloader.core.ImageLoader")
            val instance = uil.getMethod("getInstance").invoke(null)
            uil.getMethod("displayImage", String::class.java, ImageView::class.java).invoke(instance, url, imageView)
            onSuccess()
        } catch (e: Throwable) {
            onError()
        }
    }
}

/** ImageLoader without a library: fetches the URL on a worker thread and decodes it. */
class DefaultImageLoader(private val context: Context) : ImageLoader {
    override fun load(url: String?, imageView: ImageView, onPlaceholder: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit) {
        onPlaceholder()
        val main = Handler(Looper.getMainLooper())
        thread {
            val bitmap = try { URL(url).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
            main.post {
                if (bitmap == null) onError() else { imageView.setImageBitmap(bitmap); onSuccess() }
            }
        }
    }
}
