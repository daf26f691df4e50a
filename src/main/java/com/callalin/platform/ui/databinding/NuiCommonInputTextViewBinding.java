package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

/**
 * Binding of nui_common_input_text_view, an input field whose changes go to the variable
 * textChangeListener.
 */
public abstract class NuiCommonInputTextViewBinding extends ViewDataBinding {
  @NonNull
  public final EditText inputEditText;

  @Nullable
  protected NUITextViewChangeListener mTextChangeListener;

  protected NuiCommonInputTextViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText inputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputEditText = inputEditText;
  }

  public abstract void setTextChangeListener(@Nullable NUITextViewChangeListener textChangeListener);

  @Nullable
  public NUITextViewChangeListener getTextChangeListener() {
    return mTextChangeListener;
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiCommonInputTextViewBinding bind(@NonNull View view) {
    return (NuiCommonInputTextViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_common_input_text_view);
  }
}
