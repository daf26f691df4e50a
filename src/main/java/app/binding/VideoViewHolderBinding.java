/*
 * Binds the video item layout, giving callers typed access to eight views under its root. These
 * are the record, refresh and start buttons, a thumbnail image, the before-record and recorded
 * groups, the main container and the scroll view. inflate creates the view tree and passes it to
 * bind. bind looks each view up by ID in field order, checks every one for null and builds the
 * instance only when all are present. The first missing view aborts binding with an exception
 * naming its resource, and views after it are not looked up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.IdRes;
import app.res.LayoutRes;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class VideoViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundImageButton ivRecordBtnVideo;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llBeforeRecord;

  /**
   * bind assigns the ll_recorded lookup to a ConstraintLayout variable, so a view of another type
   * under that ID fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llRecorded;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private VideoViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVideo, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartVideo, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout llBeforeRecord, @NonNull ConstraintLayout llRecorded,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.ivRecordBtnVideo = ivRecordBtnVideo;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivThumbnail = ivThumbnail;
    this.llBeforeRecord = llBeforeRecord;
    this.llRecorded = llRecorded;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and no parent's layout parameters are
    // generated for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means parent is used only for layout parameters. addView below attaches when
    // asked and then needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_video_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // was not found.
    missingId: {
      id = IdRes.iv_record_btn_video;
      MTKRoundImageButton ivRecordBtnVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtnVideo == null) {
        break missingId;
      }

      id = IdRes.iv_refresh_btn;
      MaterialButton ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = IdRes.iv_start_video;
      MaterialButton ivStartVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivStartVideo == null) {
        break missingId;
      }

      id = IdRes.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = IdRes.ll_before_record;
      LinearLayout llBeforeRecord = ViewBindings.findChildViewById(rootView, id);
      if (llBeforeRecord == null) {
        break missingId;
      }

      id = IdRes.ll_recorded;
      ConstraintLayout llRecorded = ViewBindings.findChildViewById(rootView, id);
      if (llRecorded == null) {
        break missingId;
      }

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws a
      // ClassCastException here.
      return new VideoViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVideo, ivRefreshBtn,
          ivStartVideo, ivThumbnail, llBeforeRecord, llRecorded, mainContainer, scrollView);
    }
    // Example: a layout missing only iv_thumbnail passes the three button checks and breaks with
    // id equal to IdRes.iv_thumbnail. The message then ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
