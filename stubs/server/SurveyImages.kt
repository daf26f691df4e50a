package server

import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Stand-in for the media storage that serves the images attached to the survey's questions (the
 * module's MTKAttachedImageView loads them, MTKImageActivity shows them whole), part of
 * PlatformServer: GET /lorralor/surveyimages/<name>.png gives a small PNG drawn here (one solid
 * rectangle), no user check, as a public media URL; other names HTTP 404. Each name served is kept in [served].
 */
class SurveyImages {
    /** The names of the images served, in order. */
    val served = mutableListOf<String>()

    /** Answers an image request; false when the path is not under /surveyimages/. */
    fun handle(exchange: HttpExchange, path: String): Boolean {
        if (!path.startsWith("/surveyimages/")) return false
        val name = path.removePrefix("/surveyimages/")
        val png = if (name == "map.png") ByteArrayOutputStream().also { out ->
            val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().run { color = Color(0x2E7D5B); fillRect(0, 0, 160, 90); dispose() }
            ImageIO.write(image, "png", out)
        }.toByteArray() else null
        if (png != null) served.add(name)
        exchange.responseHeaders.set("Content-Type", "image/png")
        exchange.sendResponseHeaders(if (png == null) 404 else 200, png?.size?.toLong() ?: -1)
        png?.let { exchange.responseBody.write(it) }
        return true
    }

    companion object {
        /** The URL of an image served here. */
        fun url(name: String) = "http://127.0.0.1:18480/lorralor/surveyimages/$name.png"
    }
}
