/*
 * Wraps one inflated row layout that holds two text views, so callers get typed fields instead of
 * repeating ID lookups. Both inflate overloads build the view tree from the layout resource and
 * pass its root to bind. bind finds each child by ID, casts the root to LinearLayout and builds a
 * holder whose fields never change. bind can also be called directly on a tree that was inflated
 * elsewhere.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class ApptestStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDetail;

  @NonNull
  public final TextView apptestStatusTitle;

  private ApptestStatusItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDetail, @NonNull TextView apptestStatusTitle) {
    this.rootView = rootView;
    this.apptestStatusDetail = apptestStatusDetail;
    this.apptestStatusTitle = apptestStatusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the view.
    // Attachment happens below only when requested, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(LayoutResources.mtk_apptest_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApptestStatusItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the ID just tried, so the
    // exception names the first missing view. For example, if the detail view is found but the
    // title is not, id equals apptest_status_title at the break and the message names that
    // resource.
    missingId: {
      id = IdResources.apptest_status_detail;
      TextView apptestStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDetail == null) {
        break missingId;
      }

      id = IdResources.apptest_status_title;
      TextView apptestStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusTitle == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a LinearLayout; any other root type throws
      // ClassCastException here even after both children were found.
      return new ApptestStatusItemBinding((LinearLayout) rootView, apptestStatusDetail,
          apptestStatusTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
