/*
 * Minimal sequence contract: a single iterator method yielding elements typed as Object.
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence {
  Iterator<Object> iterator();
}
