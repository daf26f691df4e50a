/*
 * Renders an HTML string into a TextView: the text is rewritten by
 * ListTagHandler.getFormattedHTML, parsed with Html.fromHtml in compact mode with a ListTagHandler
 * for list tags, and links are made clickable through LinkMovementMethod.
 */
package app.html

import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

object HtmlUtils {
    fun getHTMLTextFromText(originalText: String?): Spanned? {
        // A null input returns null without parsing.
        return originalText?.let {
            Html.fromHtml(ListTagHandler.getFormattedHTML(originalText), Html.FROM_HTML_MODE_COMPACT,
                    null, ListTagHandler())
        }
    }

    fun setHTMLString(view: TextView?, originalText: String?, linkColor: Int? = null) {
        view?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
            text = getHTMLTextFromText(originalText)
            if (linkColor != null) {
                setLinkTextColor(linkColor)
            }
        }
    }
}
