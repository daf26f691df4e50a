package app.html

import android.text.Editable
import android.text.Html
import android.text.Spannable
import org.xml.sax.XMLReader
import java.util.Stack

/**
 * A custom HTML Tag Handler to properly deal with ordered and unordered lists.
 */
class ListTagHandler : Html.TagHandler {

    /**
     * Keeps track of lists (ol, ul). On bottom of Stack is the outermost list
     * and on top of Stack is the most nested list.
     */
    private val openLists = Stack<ListTagHandler.ListItemHandler>()

    /**
     * These names are produced by getFormattedHTML. Closing tags or items with no open list are
     * ignored.
     */
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            "unordered" -> if (opening) {
                openLists.push(UnorderedListHandler())
            } else {
                if (openLists.isNotEmpty()) {
                    openLists.pop()
                }
            }
            "ordered" -> if (opening) {
                openLists.push(OrderedListHandler())
            } else {
                if (openLists.isNotEmpty()) {
                    openLists.pop()
                }
            }
            "list" -> if (opening) {
                if (openLists.isNotEmpty()) {
                    openLists.peek().openItem(output)
                }
            } else {
                if (openLists.isNotEmpty()) {
                    // The depth of the closing item: 0 for the outermost list, 1 for a list nested
                    // in it.
                    openLists.peek().closeItem(output, openLists.size - 1)
                }
            }
        }
    }

    /**
     * Opens and closes the items of one list.
     */
    private interface ListItemHandler {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    /**
     * Handles the items of an ordered list.
     */
    private class OrderedListHandler : ListItemHandler {
        /**
         * Each ordered list gets its own handler, so a nested list restarts at 1 and the outer
         * count continues after it.
         */
        private var itemNumber = 1

        override fun openItem(text: Editable) {
            ListTagHandler.ensureNewline(text)
            // The item keeps the number it was opened with. The third item opened is marked "3.".
            ListTagHandler.appendSpan(text, OrderedItemSpan(itemNumber))
            itemNumber++
        }

        override fun closeItem(text: Editable, indentation: Int) {
            ListTagHandler.ensureNewline(text)

            // Get the last OrderedItemSpan
            val lastSpan = text.getSpans(0, text.length, OrderedItemSpan::class.java).lastOrNull()

            if (lastSpan != null) {
                // 80 px leading margin, with the item number as the marker.
                ListTagHandler.moveSpanToEnd(text, lastSpan, BulletMarginSpan(80, indentation, "${lastSpan.number}."))
            }
        }
    }

    /**
     * Handles the items of an unordered list.
     */
    private class UnorderedListHandler : ListItemHandler {

        override fun openItem(text: Editable) {
            ListTagHandler.ensureNewline(text)
            ListTagHandler.appendSpan(text, BulletSpan())
        }

        override fun closeItem(text: Editable, indentation: Int) {
            ListTagHandler.ensureNewline(text)

            // Get the bullet (if it exists)
            val bullet = text.getSpans(0, text.length, BulletSpan::class.java).lastOrNull()

            if (bullet != null) {
                ListTagHandler.moveSpanToEnd(text, bullet, BulletMarginSpan(80, indentation, "\u2022"))
            }
        }
    }

    companion object {

        private fun ensureNewline(editable: Editable) {
            // An empty buffer gets no newline, so a list at the very start of the text does not
            // begin with a blank line.
            if (editable.isNotEmpty() && editable.last() != '\n') {
                editable.append("\n")
            }
        }

        /**
         * Replaces a list item span with the marker span, covering the text from the
         * start of the item to the end of the Spannable.
         *
         * @param spannable the text to set the marker on
         * @param span      the list item span
         * @param marker    the marker span
         */
        private fun moveSpanToEnd(spannable: Spannable, span: ListItemSpan, marker: Any) {
            val start = spannable.getSpanStart(span)
            // The item span is removed even when no marker follows, so a later close cannot find
            // it again.
            spannable.removeSpan(span)

            // An item opened at length 10 with text now 25 long is marked over 10..25.
            val end = spannable.length

            // Nothing to mark for an empty item
            if (start == end)
                return

            // Exclusive bounds keep text appended after this item out of its marker span.
            spannable.setSpan(marker, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * A convenience method to append a new Span to a Spannable.
         *
         * @param spannable  the spannable object
         * @param span       the span to append
         */
        private fun appendSpan(spannable: Spannable, span: ListItemSpan) {
            val start = spannable.length
            // A zero-length mark at the end records where the item begins. Text appended later
            // lands after it, so getSpanStart still returns the item's first character.
            spannable.setSpan(span, start, start, Spannable.SPAN_MARK_MARK)
        }

        /**
         * Replaces the p, ul, ol and li tags with div, unordered, ordered and list respectively.
         *
         *
         * This is because we handle all of the creation of parts of lists ourself but we rely on the
         * HTML parser to handling the parsing that needs to be done (such as < signs and >
         * signs).
         *
         * @param text a raw html string
         * @return an HTML string with the tags replaced
         */
        fun getFormattedHTML(text: String?): String? {
            if (text == null) return null

            // Replace p, ul and ol tags
            var content = text.replace("(?i)<p\\b[^>]*>".toRegex(), "<div>")
            content = content.replace("(?i)</p>".toRegex(), "</div>")
            // "[^>]*" drops any attributes, and "(?i)" also matches uppercase tags.
            content = content.replace("(?i)<ul[^>]*>".toRegex(), "<unordered>")
            content = content.replace("(?i)</ul>".toRegex(), "</unordered>")
            content = content.replace("(?i)<ol[^>]*>".toRegex(), "<ordered>")
            content = content.replace("(?i)</ol>".toRegex(), "</ordered>")

            // Also replace li tags
            content = content.replace("(?i)<li[^>]*>".toRegex(), "<list>")
            return content.replace("(?i)</li>".toRegex(), "</list>")
        }
    }
}
