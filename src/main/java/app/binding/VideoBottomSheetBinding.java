/*
 * Gives typed, non-null access to the 21 child views of the dialog_video_bottom_sheet layout, plus
 * its root. Inflation goes through the two inflate overloads into bind. bind finds each child by
 * id under the root and only then calls the private constructor, so a built binding never holds a
 * null field. The root is kept as a plain View because bind neither casts it nor requires a
 * particular container type. A layout lacking any listed id fails at once with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.IdRes;
import app.res.LayoutRes;

public final class VideoBottomSheetBinding implements ViewBinding {
  /**
   * Declared as a plain View, not a layout subclass, since bind never casts the root; any root
   * type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flCameraContainer;

  @NonNull
  public final ImageView ivFrontCam;

  @NonNull
  public final ImageView ivRearCam;

  @NonNull
  public final ImageView ivRecordBtn;

  /**
   * Declared as MaterialButton despite the iv prefix. bind assigns its lookup result to this type,
   * so the layout element with this id must be a MaterialButton or a ClassCastException follows.
   */
  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final LinearLayout llCamDirection;

  @NonNull
  public final LinearLayout llFrontCam;

  @NonNull
  public final LinearLayout llRearCam;

  @NonNull
  public final ProgressBar pbCamera;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  /**
   * tvCancel and tvSubmit are MaterialButtons, not TextViews, and the same typed-assignment rule
   * applies to them.
   */
  @NonNull
  public final MaterialButton tvCancel;

  @NonNull
  public final TextView tvFrontCam;

  @NonNull
  public final TextView tvRearCam;

  @NonNull
  public final TextView tvRecordSec;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  /**
   * Typed only as View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View viewFrontBar;

  @NonNull
  public final View viewRearBar;

  /**
   * Only stores references. Argument order must match the call at the end of bind, because many
   * parameters share a type and a swapped pair would still compile.
   */
  private VideoBottomSheetBinding(@NonNull View rootView, @NonNull FrameLayout flCameraContainer,
      @NonNull ImageView ivFrontCam, @NonNull ImageView ivRearCam, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartVideo,
      @NonNull MaterialButton ivStopRecord, @NonNull LinearLayout llCamDirection,
      @NonNull LinearLayout llFrontCam, @NonNull LinearLayout llRearCam,
      @NonNull ProgressBar pbCamera, @NonNull ProgressBar pbRecord, @NonNull ProgressBar pbSubmit,
      @NonNull MaterialButton tvCancel, @NonNull TextView tvFrontCam, @NonNull TextView tvRearCam,
      @NonNull TextView tvRecordSec, @NonNull TextView tvRecordStatus,
      @NonNull MaterialButton tvSubmit, @NonNull View viewFrontBar, @NonNull View viewRearBar) {
    this.rootView = rootView;
    this.flCameraContainer = flCameraContainer;
    this.ivFrontCam = ivFrontCam;
    this.ivRearCam = ivRearCam;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivStopRecord = ivStopRecord;
    this.llCamDirection = llCamDirection;
    this.llFrontCam = llFrontCam;
    this.llRearCam = llRearCam;
    this.pbCamera = pbCamera;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvFrontCam = tvFrontCam;
    this.tvRearCam = tvRearCam;
    this.tvRecordSec = tvRecordSec;
    this.tvRecordStatus = tvRecordStatus;
    this.tvSubmit = tvSubmit;
    this.viewFrontBar = viewFrontBar;
    this.viewRearBar = viewRearBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, while the parent still
    // supplies layout params. attachToParent set to true therefore requires a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(LayoutRes.dialog_video_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets every failed check leave by one break to the shared throw. id is set
    // before each lookup, so it names the failing view. For example, if pb_record is absent while
    // the eleven earlier lookups succeed, id holds IdRes.pb_record at the break. If several ids
    // are missing, only the first in this order is reported.
    missingId: {
      id = IdRes.fl_camera_container;
      // findViewById checks the root and then its descendants and returns the first match, so an
      // id that occurs twice in the tree binds to whichever is found first.
      FrameLayout flCameraContainer = rootView.findViewById(id);
      if (flCameraContainer == null) {
        break missingId;
      }

      id = IdRes.iv_front_cam;
      ImageView ivFrontCam = rootView.findViewById(id);
      if (ivFrontCam == null) {
        break missingId;
      }

      id = IdRes.iv_rear_cam;
      ImageView ivRearCam = rootView.findViewById(id);
      if (ivRearCam == null) {
        break missingId;
      }

      id = IdRes.iv_record_btn;
      ImageView ivRecordBtn = rootView.findViewById(id);
      if (ivRecordBtn == null) {
        break missingId;
      }

      id = IdRes.iv_refresh_btn;
      MaterialButton ivRefreshBtn = rootView.findViewById(id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = IdRes.iv_start_video;
      MaterialButton ivStartVideo = rootView.findViewById(id);
      if (ivStartVideo == null) {
        break missingId;
      }

      id = IdRes.iv_stop_record;
      MaterialButton ivStopRecord = rootView.findViewById(id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = IdRes.ll_cam_direction;
      LinearLayout llCamDirection = rootView.findViewById(id);
      if (llCamDirection == null) {
        break missingId;
      }

      id = IdRes.ll_front_cam;
      LinearLayout llFrontCam = rootView.findViewById(id);
      if (llFrontCam == null) {
        break missingId;
      }

      id = IdRes.ll_rear_cam;
      LinearLayout llRearCam = rootView.findViewById(id);
      if (llRearCam == null) {
        break missingId;
      }

      id = IdRes.pb_camera;
      ProgressBar pbCamera = rootView.findViewById(id);
      if (pbCamera == null) {
        break missingId;
      }

      id = IdRes.pb_record;
      ProgressBar pbRecord = rootView.findViewById(id);
      if (pbRecord == null) {
        break missingId;
      }

      id = IdRes.pb_submit;
      ProgressBar pbSubmit = rootView.findViewById(id);
      if (pbSubmit == null) {
        break missingId;
      }

      id = IdRes.tv_cancel;
      MaterialButton tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = IdRes.tv_front_cam;
      TextView tvFrontCam = rootView.findViewById(id);
      if (tvFrontCam == null) {
        break missingId;
      }

      id = IdRes.tv_rear_cam;
      TextView tvRearCam = rootView.findViewById(id);
      if (tvRearCam == null) {
        break missingId;
      }

      id = IdRes.tv_record_sec;
      TextView tvRecordSec = rootView.findViewById(id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = IdRes.tv_record_status;
      TextView tvRecordStatus = rootView.findViewById(id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = IdRes.tv_submit;
      MaterialButton tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = IdRes.view_front_bar;
      View viewFrontBar = rootView.findViewById(id);
      if (viewFrontBar == null) {
        break missingId;
      }

      id = IdRes.view_rear_bar;
      View viewRearBar = rootView.findViewById(id);
      if (viewRearBar == null) {
        break missingId;
      }

      // Reached only when all 21 lookups have found a view.
      return new VideoBottomSheetBinding(rootView, flCameraContainer, ivFrontCam, ivRearCam,
          ivRecordBtn, ivRefreshBtn, ivStartVideo, ivStopRecord, llCamDirection, llFrontCam,
          llRearCam, pbCamera, pbRecord, pbSubmit, tvCancel, tvFrontCam, tvRearCam, tvRecordSec,
          tvRecordStatus, tvSubmit, viewFrontBar, viewRearBar);
    }
    // Reached only through a break. getResourceName converts the numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
