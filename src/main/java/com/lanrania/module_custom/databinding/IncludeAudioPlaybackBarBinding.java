/*
 * Wraps the audio playback bar layout, a LinearLayout holding a play control, a seek bar and four
 * text labels, in an object with typed fields. inflate builds the tree from
 * R.layout.include_audio_playback_bar and passes its root to bind. bind looks up each child by ID
 * in a fixed order. It then either constructs the binding or throws naming the first missing ID.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

public final class IncludeAudioPlaybackBarBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind also stores the same object in audioPlayerRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by ID: bind fills it with the root view itself, so it is always the same view as
   * getRoot().
   */
  @NonNull
  public final LinearLayout audioPlayerRoot;

  @NonNull
  public final TextView btnAudioPlay;

  @NonNull
  public final SeekBar seekAudio;

  @NonNull
  public final TextView tvAudioCurrent;

  @NonNull
  public final TextView tvAudioStatus;

  @NonNull
  public final TextView tvAudioTitle;

  @NonNull
  public final TextView tvAudioTotal;

  /**
   * Private; instances come only from bind, after every child passed in here has been checked for
   * null.
   */
  private IncludeAudioPlaybackBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioPlayerRoot, @NonNull TextView btnAudioPlay,
      @NonNull SeekBar seekAudio, @NonNull TextView tvAudioCurrent,
      @NonNull TextView tvAudioStatus, @NonNull TextView tvAudioTitle,
      @NonNull TextView tvAudioTotal) {
    this.rootView = rootView;
    this.audioPlayerRoot = audioPlayerRoot;
    this.btnAudioPlay = btnAudioPlay;
    this.seekAudio = seekAudio;
    this.tvAudioCurrent = tvAudioCurrent;
    this.tvAudioStatus = tvAudioStatus;
    this.tvAudioTitle = tvAudioTitle;
    this.tvAudioTotal = tvAudioTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAudioPlaybackBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAudioPlaybackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the returned view is the bar's own LinearLayout. When attach
    // is true, LayoutInflater would return the parent instead. A non-null parent only contributes
    // LayoutParams.
    View root = inflater.inflate(R.layout.include_audio_playback_bar, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAudioPlaybackBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than looked up, so this line has no null check. It throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout audioPlayerRoot = (LinearLayout) rootView;

      // Each lookup sets id first, so a break below leaves id naming the view that was missing.
      id = R.id.btnAudioPlay;
      TextView btnAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioPlay == null) {
        break missingId;
      }

      id = R.id.seekAudio;
      SeekBar seekAudio = ViewBindings.findChildViewById(rootView, id);
      if (seekAudio == null) {
        break missingId;
      }

      id = R.id.tvAudioCurrent;
      TextView tvAudioCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioCurrent == null) {
        break missingId;
      }

      id = R.id.tvAudioStatus;
      TextView tvAudioStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioStatus == null) {
        break missingId;
      }

      id = R.id.tvAudioTitle;
      TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      id = R.id.tvAudioTotal;
      TextView tvAudioTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTotal == null) {
        break missingId;
      }

      // Reached only when all six child lookups found a view. rootView is passed twice, as the
      // root and as audioPlayerRoot.
      return new IncludeAudioPlaybackBarBinding((LinearLayout) rootView, audioPlayerRoot,
          btnAudioPlay, seekAudio, tvAudioCurrent, tvAudioStatus, tvAudioTitle, tvAudioTotal);
    }
    // Example: if seekAudio is absent, id still equals R.id.seekAudio, and the exception message
    // carries that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
