package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_simple_list_header_item, a text row above a list (description).
 */
public final class NuiSimpleListHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  private NuiSimpleListHeaderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description) {
    this.rootView = rootView;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_simple_list_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    TextView description = ViewBindings.findChildViewById(root, R.id.description);
    if (description == null) {
      throw new NullPointerException("Missing a required view of nui_simple_list_header_item");
    }
    return new NuiSimpleListHeaderItemBinding((LinearLayout) root, description);
  }
}
