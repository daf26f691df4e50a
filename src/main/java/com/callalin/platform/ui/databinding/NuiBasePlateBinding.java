package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding of nui_base_plate, the base plate: its title bar (a data binding) and the grid of
 * recipes.
 */
public final class NuiBasePlateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NuiTopAppBarDataBinding appBar;

  @NonNull
  public final RecyclerView recipeRecycler;

  private NuiBasePlateBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.appBar = NuiTopAppBarDataBinding.bind(rootView.findViewById(R.id.appBar));
    this.recipeRecycler = rootView.findViewById(R.id.recipeRecycler);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return new NuiBasePlateBinding(inflater.inflate(R.layout.nui_base_plate, parent, attachToParent));
  }
}
