/*
 * Raw Collection, also marked as CollectionMarker, with index lookup returning HeaderRegistry.
 */
package app.text;

import java.util.Collection;

public interface ValueList extends Collection, markers.CollectionMarker {
    HeaderRegistry get(int i);
}
