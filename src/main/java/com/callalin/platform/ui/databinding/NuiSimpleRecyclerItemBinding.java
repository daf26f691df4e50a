package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_simple_recycler_item, one row of a settings list: title, description, an
 * on / off switch and an arrow.
 */
public final class NuiSimpleRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Switch onOffSwitch;

  @NonNull
  public final ImageView rightArrowIcon;

  private NuiSimpleRecyclerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView desc, @NonNull Switch onOffSwitch, @NonNull ImageView rightArrowIcon) {
    this.rootView = rootView;
    this.title = title;
    this.desc = desc;
    this.onOffSwitch = onOffSwitch;
    this.rightArrowIcon = rightArrowIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.title, R.id.desc, R.id.onOffSwitch, R.id.rightArrowIcon};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new NuiSimpleRecyclerItemBinding((LinearLayout) rootView, (TextView) views[0],
        (TextView) views[1], (Switch) views[2], (ImageView) views[3]);
  }
}
