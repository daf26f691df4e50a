// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served):
// a value that tells its observers when it is set to another object.
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
  private T value;

  public ObservableField() {
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    if (value != this.value) {
      this.value = value;
      notifyChange();
    }
  }
}
