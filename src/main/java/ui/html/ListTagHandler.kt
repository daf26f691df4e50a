/*
 * Turns the unordered, ordered and list tags produced by HtmlUtils into ListMarginSpans while
 * Html.fromHtml parses. A stack holds one renderer per open list. Opening an item appends a
 * zero-length marker, and closing it replaces the latest marker with a span over the item's text.
 * Items outside any list are ignored.
 */
package ui.html

import android.text.Editable
import android.text.Html
import android.text.Spannable
import java.util.Stack
import org.xml.sax.XMLReader

class ListTagHandler : Html.TagHandler {

    private interface ItemRenderer {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    private class BulletItemRenderer : ItemRenderer {
        override fun openItem(text: Editable) {
            ensureNewline(text)
            text.appendMarker(BulletSpan())
        }

        override fun closeItem(text: Editable, indentation: Int) {
            ensureNewline(text)
            // Closed items have already had their markers removed, so the last remaining
            // BulletSpan belongs to the innermost open bullet item.
            text.getSpans(0, text.length, BulletSpan::class.java).lastOrNull()?.also {marker ->
                text.replaceMarker(marker, ListMarginSpan(80, indentation, "•"))
            }
        }
    }

    private class OrderedItemRenderer : ItemRenderer {
        /**
         * Each ordered list gets its own renderer, so numbering starts at 1 in every list, and
         * nested lists count independently.
         */
        private var itemCounter = 1

        override fun openItem(text: Editable) {
            ensureNewline(text)
            text.appendMarker(ListItemIndex(itemCounter++))
        }

        override fun closeItem(text: Editable, indentation: Int) {
            ensureNewline(text)
            text.getSpans(0, text.length, ListItemIndex::class.java).lastOrNull()?.also {marker ->
                text.replaceMarker(marker, ListMarginSpan(80, indentation, "${marker.number}."))
            }
        }
    }

    private val listStack = Stack<ItemRenderer>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            "unordered" -> {
                if (opening) {
                    listStack.push(BulletItemRenderer())
                } else if (listStack.isNotEmpty()) {
                    listStack.pop()
                }
            }
            "list" -> {
                if (opening) {
                    if (listStack.isNotEmpty()) {
                        listStack.peek().openItem(output)
                    }
                } else {
                    if (listStack.isNotEmpty()) {
                        // Indentation is the nesting depth minus one: 0 for a top-level list and 1
                        // for a list nested once.
                        listStack.peek().closeItem(output, listStack.size - 1)
                    }
                }
            }
            "ordered" -> {
                if (opening) {
                    listStack.push(OrderedItemRenderer())
                } else if (listStack.isNotEmpty()) {
                    listStack.pop()
                }
            }
        }
    }

    companion object {
        private fun ensureNewline(text: Editable) {
            // Starts each item on its own line so its margin span covers whole lines. Empty text
            // needs no newline.
            if (text.isNotEmpty() && text.last() != '\n') {
                text.append("\n")
            }
        }

        private fun Spannable.replaceMarker(marker: SpanMarker, span: Any) {
            val start = getSpanStart(marker)
            removeSpan(marker)
            // An item with no text leaves start equal to length, so no span is set and an empty
            // item gets no marker.
            if (start != length) setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        private fun Spannable.appendMarker(marker: SpanMarker) {
            // As a mark, the zero-length span stays at its offset while item text is appended
            // there. getSpanStart therefore later returns the item's start.
            setSpan(marker, length, length, Spannable.SPAN_MARK_MARK)
        }
    }
}
