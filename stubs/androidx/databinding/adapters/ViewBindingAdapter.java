// Stand-in for androidx.databinding:adapters (not served): the binding adapters for View
// attributes that generated bindings call.
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
  public static void setPaddingTop(View view, float paddingTop) {
    view.setPadding(view.getPaddingLeft(), Math.round(paddingTop), view.getPaddingRight(), view.getPaddingBottom());
  }

  public static void setPaddingBottom(View view, float paddingBottom) {
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Math.round(paddingBottom));
  }
}
