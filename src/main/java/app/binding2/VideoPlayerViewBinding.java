/*
 * Binds a layout with a RelativeLayout root that holds a round image button, a round progress bar
 * and a VideoView. The inflate overloads inflate the layout detached, optionally attach it, and
 * pass the root to bind. bind resolves the three children in the order close_button,
 * video_player_progress_circular, video_view, and builds the binding only if all three are
 * present. Every field is final and non-null, so a binding always refers to the views of the one
 * tree it was created from.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKProgressBarRound;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class VideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKRoundImageButton closeButton;

  @NonNull
  public final MTKProgressBarRound videoPlayerProgressCircular;

  @NonNull
  public final VideoView videoView;

  private VideoPlayerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKRoundImageButton closeButton,
      @NonNull MTKProgressBarRound videoPlayerProgressCircular, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.videoPlayerProgressCircular = videoPlayerProgressCircular;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the parent only supplies layout parameters. The addView
    // below attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(LayoutResources.mtk_video_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the search. For example, a tree that has video_view but no close
    // button stops at the first lookup, and the exception names close_button even though the later
    // lookups never run.
    missingId: {
      id = IdResources.close_button;
      MTKRoundImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdResources.video_player_progress_circular;
      // A view found under this ID must be an MTKProgressBarRound, or the assignment throws
      // ClassCastException rather than reporting a missing view.
      MTKProgressBarRound videoPlayerProgressCircular =
          ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerProgressCircular == null) {
        break missingId;
      }

      id = IdResources.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all three
      // lookups have succeeded.
      return new VideoPlayerViewBinding((RelativeLayout) rootView, closeButton,
          videoPlayerProgressCircular, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
