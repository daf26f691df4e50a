/*
 * Gives typed access to two text-input layouts, a plain one and an autocomplete one, along with
 * the text field inside each, all under a LinearLayout root. The inflate overloads inflate the
 * layout detached, optionally attach it, and call bind. bind makes four lookups in a fixed order,
 * both layouts first and then both fields. It returns a binding only after all four succeed, so
 * callers can use either input pair without null checks.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class TextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout baseLayoutInternal;

  @NonNull
  public final TextInputLayout baseLayoutInternalAutocomplete;

  @NonNull
  public final MTKTextInputEditText textFieldInternal;

  @NonNull
  public final AutoCompleteTextView textFieldInternalAutocomplete;

  private TextInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout baseLayoutInternal,
      @NonNull TextInputLayout baseLayoutInternalAutocomplete,
      @NonNull MTKTextInputEditText textFieldInternal,
      @NonNull AutoCompleteTextView textFieldInternalAutocomplete) {
    this.rootView = rootView;
    this.baseLayoutInternal = baseLayoutInternal;
    this.baseLayoutInternalAutocomplete = baseLayoutInternalAutocomplete;
    this.textFieldInternal = textFieldInternal;
    this.textFieldInternalAutocomplete = textFieldInternalAutocomplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the parent only supplies layout parameters. Attaching
    // happens below and requires a non-null parent.
    View root = inflater.inflate(LayoutResources.mtk_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and the first miss exits this block with id set to that
    // miss. For example, if only text_field_internal_autocomplete is absent, the first three
    // lookups succeed and the exception names that ID. If several IDs are missing, the earliest
    // one in the order is reported.
    missingId: {
      id = IdResources.base_layout_internal;
      TextInputLayout baseLayoutInternal = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternal == null) {
        break missingId;
      }

      id = IdResources.base_layout_internal_autocomplete;
      TextInputLayout baseLayoutInternalAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternalAutocomplete == null) {
        break missingId;
      }

      id = IdResources.text_field_internal;
      MTKTextInputEditText textFieldInternal = ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternal == null) {
        break missingId;
      }

      id = IdResources.text_field_internal_autocomplete;
      // The view found for this ID must be an AutoCompleteTextView. A view of another type throws
      // ClassCastException on assignment instead of taking the missing-view path.
      AutoCompleteTextView textFieldInternalAutocomplete =
          ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternalAutocomplete == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though all
      // four children were found.
      return new TextInputLayoutBinding((LinearLayout) rootView, baseLayoutInternal,
          baseLayoutInternalAutocomplete, textFieldInternal, textFieldInternalAutocomplete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
