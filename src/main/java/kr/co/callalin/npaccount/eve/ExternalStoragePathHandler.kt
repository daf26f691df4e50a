/*
 * Serves WebView asset-loader requests from files under a given directory. Each request path is
 * resolved against that directory's canonical path, and the file is streamed with a MIME type
 * guessed from its name. A request that cannot be served gets an empty response.
 */
package kr.co.callalin.npaccount.eve

import android.webkit.WebResourceResponse

import androidx.webkit.WebViewAssetLoader

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection

/**
 * {@code WebViewAssetLoader} 인스턴스에 등록된 경로 핸들러 중 하나입니다. 외부 저장소의 애셋을 로드를 지원하는 핸들러 입니다.
 */
@ExcludeFromDocs
class ExternalStoragePathHandler(
    private val directory: File?
) : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse {
        try {
            if (directory != null) {
                val directoryPath = directory.canonicalPath
                val targetFile = File(directoryPath, path)
                // Canonicalising resolves '..' and symbolic links, so for a directory /d the path
                // '../x' becomes /x and fails the prefix check below.
                val canonicalPath = targetFile.canonicalPath
                // Only serve files that resolve inside the directory
                if (canonicalPath.startsWith(directoryPath + File.separator)) {
                    val inputStream = FileInputStream(canonicalPath)
                    // The type is guessed from the extension of the requested path, and unknown
                    // extensions fall back to text/plain.
                    val mimeType = URLConnection.guessContentTypeFromName(path) ?: "text/plain"
                    return WebResourceResponse(mimeType, null, inputStream)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return WebResourceResponse(null, null, null)
    }
}
