/*
 * Binds the ten named child views of the dialog_voice_bottom_sheet layout to final fields and
 * keeps the root as a plain View. The inflate overloads create the tree and delegate to bind. bind
 * looks up every child by id, stops at the first one missing, and constructs the binding only when
 * all are present. Callers then read the public fields directly; nothing is looked up again after
 * construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.LorralorTextView;

import app.res.IdRes;
import app.res.LayoutRes;

public final class VoiceBottomSheetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivRecordBtn;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  @NonNull
  public final MaterialButton tvCancel;

  /**
   * Typed as the imported custom text view class, so the layout element with this id must be that
   * class or a subclass. Otherwise bind's typed assignment throws ClassCastException.
   */
  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final LorralorTextView tvStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  /**
   * Argument order must match the call in bind. Pairs such as tvRecordSec and tvStatus share a
   * type, so a swap would still compile.
   */
  private VoiceBottomSheetBinding(@NonNull View rootView, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartAudio,
      @NonNull MaterialButton ivStopRecord, @NonNull ProgressBar pbRecord,
      @NonNull ProgressBar pbSubmit, @NonNull MaterialButton tvCancel,
      @NonNull LorralorTextView tvRecordSec, @NonNull LorralorTextView tvStatus,
      @NonNull MaterialButton tvSubmit) {
    this.rootView = rootView;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself. A true attachToParent
    // therefore needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(LayoutRes.dialog_voice_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id is written before each lookup, so after a break it still holds the failing id. For
    // example, a layout without iv_start_audio passes the first two checks and reports
    // iv_start_audio.
    missingId: {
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

      id = IdRes.iv_start_audio;
      MaterialButton ivStartAudio = rootView.findViewById(id);
      if (ivStartAudio == null) {
        break missingId;
      }

      id = IdRes.iv_stop_record;
      MaterialButton ivStopRecord = rootView.findViewById(id);
      if (ivStopRecord == null) {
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

      id = IdRes.tv_record_sec;
      LorralorTextView tvRecordSec = rootView.findViewById(id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = IdRes.tv_status;
      LorralorTextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = IdRes.tv_submit;
      MaterialButton tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new VoiceBottomSheetBinding(rootView, ivRecordBtn, ivRefreshBtn, ivStartAudio,
          ivStopRecord, pbRecord, pbSubmit, tvCancel, tvRecordSec, tvStatus, tvSubmit);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
