/*
 * Renders HTML strings into TextViews or into Spanned text. Tags are first rewritten by
 * convertHtmlTags, then parsed in compact mode with a new ListTagHandler that turns lists into
 * margin spans.
 */
package ui.html

import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

object HtmlUtils {

    @JvmStatic
    fun setHTMLString(textView: TextView?, string: String?) {
        textView?.apply {
            autoLinkMask = Linkify.ALL
            movementMethod = LinkMovementMethod.getInstance()
            isClickable = true
            string?.let {target ->
                text = Html.fromHtml(target.convertHtmlTags(), Html.FROM_HTML_MODE_COMPACT, null, ListTagHandler())
            }
        }
    }

    /**
     * Works like the two-argument form, then sets the link color only when color is non-null.
     */
    fun setHTMLString(textView: TextView?, string: String?, color: Int?) {
        textView?.apply {
            autoLinkMask = Linkify.ALL
            movementMethod = LinkMovementMethod.getInstance()
            isClickable = true
            string?.let {target ->
                text = Html.fromHtml(target.convertHtmlTags(), Html.FROM_HTML_MODE_COMPACT, null, ListTagHandler())
            }
            color?.let {
                setLinkTextColor(it)
            }
        }
    }

    // Maps <p> to <div> and list tags to the custom tags that ListTagHandler handles
    private fun String?.convertHtmlTags(): String? {
        // All patterns ignore case and drop attributes from opening tags, so <P class="x"> becomes
        // <div>. The \b keeps tags such as <pre> from matching.
        return this
            ?.replace("(?i)<p\\b[^>]*>".toRegex(), "<div>")
            ?.replace("(?i)</p>".toRegex(), "</div>")
            ?.replace("(?i)<ul[^>]*>".toRegex(), "<unordered>")
            ?.replace("(?i)</ul>".toRegex(), "</unordered>")
            ?.replace("(?i)<ol[^>]*>".toRegex(), "<ordered>")
            ?.replace("(?i)</ol>".toRegex(), "</ordered>")
            ?.replace("(?i)<li[^>]*>".toRegex(), "<list>")
            ?.replace("(?i)</li>".toRegex(), "</list>")
    }

    /**
     * Null input gives null. Otherwise it does the same conversion and parse as setHTMLString
     * without touching any view.
     */
    fun getHTMLTextFromText(text: String?): Spanned? {
        return text?.let {
            Html.fromHtml(it.convertHtmlTags(), Html.FROM_HTML_MODE_COMPACT, null, ListTagHandler())
        }
    }
}
