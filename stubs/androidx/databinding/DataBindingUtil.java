// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served),
// with the merged mapper that the data-binding compiler generates for the app: it inflates a layout
// and asks the app's mapper (com.callalin.npaccount.DataBinderMapperImpl) and the mappers it
// depends on for the binding of that layout.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
  /** The app module's mapper; the generated merged mapper names it the same way. */
  private static final String APP_MAPPER = "com.callalin.npaccount.DataBinderMapperImpl";

  private static List<DataBinderMapper> mappers;
  private static DataBindingComponent defaultComponent;

  private DataBindingUtil() {}

  public static DataBindingComponent getDefaultComponent() {
    return defaultComponent;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent, DataBindingComponent bindingComponent) {
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return bind(bindingComponent, root, layoutId);
  }

  /** The binding of an inflated binding layout, found from its root tag "layout/name_0". */
  public static <T extends ViewDataBinding> T bind(View root) {
    @SuppressWarnings("unchecked")
    T existing = (T) ViewDataBinding.getBinding(root);
    if (existing != null) {
      return existing;
    }
    Object tag = root.getTag();
    int layoutId = 0;
    if (tag instanceof String) {
      for (DataBinderMapper mapper : mappers()) {
        layoutId = mapper.getLayoutId((String) tag);
        if (layoutId != 0) {
          break;
        }
      }
    }
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
    return bind(defaultComponent, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
    for (DataBinderMapper mapper : mappers()) {
      ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  private static synchronized List<DataBinderMapper> mappers() {
    if (mappers == null) {
      List<DataBinderMapper> found = new ArrayList<>();
      try {
        add(found, (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("The app's data-binding mapper can't be made: " + APP_MAPPER, e);
      }
      mappers = found;
    }
    return mappers;
  }

  private static void add(List<DataBinderMapper> found, DataBinderMapper mapper) {
    for (DataBinderMapper known : found) {
      if (known.getClass() == mapper.getClass()) {
        return;
      }
    }
    found.add(mapper);
    for (DataBinderMapper dependency : mapper.collectDependencies()) {
      add(found, dependency);
    }
  }
}
