/*
 * Holds typed references for a ConstraintLayout-rooted layout with a play-button image, a circular
 * progress indicator, a VideoView and a thumbnail ImageView. The inflate overloads inflate the
 * layout detached, optionally attach it, and call bind. bind runs four ID lookups in field order
 * and builds the binding only when all four succeed. Two fields share the ImageView type, so the
 * ID passed to each lookup, not the type, decides which view becomes the play button and which the
 * thumbnail.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.res.IdResources;
import app.res.LayoutResources;

/**
 * Binding class for a layout file.
 */
public final class VideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final CircularProgressIndicator videoThumbnailProgressCircular;

  @NonNull
  public final VideoView videoThumbnailVideoView;

  @NonNull
  public final ImageView videoThumbnailView;

  private VideoThumbnailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoPlayButton,
      @NonNull CircularProgressIndicator videoThumbnailProgressCircular,
      @NonNull VideoView videoThumbnailVideoView, @NonNull ImageView videoThumbnailView) {
    this.rootView = rootView;
    this.videoPlayButton = videoPlayButton;
    this.videoThumbnailProgressCircular = videoThumbnailProgressCircular;
    this.videoThumbnailVideoView = videoThumbnailVideoView;
    this.videoThumbnailView = videoThumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the view. Attaching
    // below requires parent to be non-null.
    View root = inflater.inflate(LayoutResources.mtk_video_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup exits with id set to that ID. For example, if the progress indicator
    // and the thumbnail are both missing, the play-button lookup succeeds, the break happens at
    // video_thumbnail_progress_circular, and only that ID is named.
    missingId: {
      id = IdResources.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = IdResources.video_thumbnail_progress_circular;
      CircularProgressIndicator videoThumbnailProgressCircular =
          ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailProgressCircular == null) {
        break missingId;
      }

      id = IdResources.video_thumbnail_video_view;
      // A view found under this ID must be a VideoView. A view of another type throws
      // ClassCastException on assignment instead of taking the missing-view path.
      VideoView videoThumbnailVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailVideoView == null) {
        break missingId;
      }

      id = IdResources.video_thumbnail_view;
      // This ID is separate from the one used just above and must resolve to an ImageView. Mixing
      // up the two IDs in the layout would fail on assignment here or above.
      ImageView videoThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here even after all four children were found.
      return new VideoThumbnailViewBinding((ConstraintLayout) rootView, videoPlayButton,
          videoThumbnailProgressCircular, videoThumbnailVideoView, videoThumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
