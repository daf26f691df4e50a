/*
 * Binds the voice item layout, exposing nine views under its root. These are the record, refresh,
 * start-audio and stop-record buttons, the main container, a progress bar, the scroll view and two
 * text views. inflate creates the view tree and hands it to bind. bind finds each view by ID in
 * field order and stops at the first null with an exception naming that resource. It builds the
 * instance around the views and the root only when all nine are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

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
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class VoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundImageButton ivRecordBtnVoice;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ScrollView scrollView;

  /**
   * bind assigns the tv_record_sec lookup to this field's own type, so a view of another type
   * under that ID fails with a ClassCastException.
   */
  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final TextView tvStatus;

  private VoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVoice, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartAudio, @NonNull MaterialButton ivStopRecord,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ProgressBar pbRecord,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvRecordSec,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivRecordBtnVoice = ivRecordBtnVoice;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.mainContainer = mainContainer;
    this.pbRecord = pbRecord;
    this.scrollView = scrollView;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and does no attaching, so the root is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, and parent only supplies layout parameters. addView
    // below attaches when requested, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.item_voice_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block straight to the exception, skipping the
    // remaining lookups and the constructor.
    missingId: {
      // id is set before each search, so its value after a break names the view that was missing.
      id = IdRes.iv_record_btn_voice;
      MTKRoundImageButton ivRecordBtnVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtnVoice == null) {
        break missingId;
      }

      id = IdRes.iv_refresh_btn;
      MaterialButton ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = IdRes.iv_start_audio;
      MaterialButton ivStartAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAudio == null) {
        break missingId;
      }

      id = IdRes.iv_stop_record;
      MaterialButton ivStopRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = IdRes.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = IdRes.pb_record;
      ProgressBar pbRecord = ViewBindings.findChildViewById(rootView, id);
      if (pbRecord == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.tv_record_sec;
      LorralorTextView tvRecordSec = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = IdRes.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the root itself to be a
      // ConstraintLayout.
      return new VoiceViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVoice, ivRefreshBtn,
          ivStartAudio, ivStopRecord, mainContainer, pbRecord, scrollView, tvRecordSec, tvStatus);
    }
    // Example: if tv_status alone is missing, eight checks pass and the last breaks with id equal
    // to IdRes.tv_status. The message then ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
