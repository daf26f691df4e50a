/*
 * Marker span holding an ordered item's 1-based number until its label is drawn.
 */
package ui.html

class ListItemIndex(val number: Int) : SpanMarker
