package app.html

/** Marks where an open list item starts; closing the item replaces it with a BulletMarginSpan. */
internal interface ListItemSpan

internal class BulletSpan : ListItemSpan

internal class OrderedItemSpan(val number: Int) : ListItemSpan
