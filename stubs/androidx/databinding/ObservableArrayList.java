// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served):
// an ArrayList that tells its list callbacks which range was inserted or removed.
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
  private static final int INSERTED = 1;
  private static final int REMOVED = 2;

  private final CallbackRegistry<OnListChangedCallback, ObservableList, int[]> callbacks =
      new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnListChangedCallback, ObservableList, int[]>() {
        @Override
        @SuppressWarnings("unchecked")
        public void onNotifyCallback(OnListChangedCallback callback, ObservableList sender, int change, int[] range) {
          if (change == INSERTED) {
            callback.onItemRangeInserted(sender, range[0], range[1]);
          } else {
            callback.onItemRangeRemoved(sender, range[0], range[1]);
          }
        }
      });

  @Override
  public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    callbacks.add(callback);
  }

  @Override
  public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    callbacks.remove(callback);
  }

  @Override
  public boolean addAll(Collection<? extends T> items) {
    int start = size();
    boolean added = super.addAll(items);
    if (added) {
      callbacks.notifyCallbacks(this, INSERTED, new int[] {start, size() - start});
    }
    return added;
  }

  @Override
  public void clear() {
    int count = size();
    super.clear();
    if (count > 0) {
      callbacks.notifyCallbacks(this, REMOVED, new int[] {0, count});
    }
  }
}
