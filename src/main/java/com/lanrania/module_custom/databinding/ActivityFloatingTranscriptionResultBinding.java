/*
 * Gives typed access to the views of the activity_floating_transcription_result layout so callers
 * don't have to look each one up by ID. Callers get an instance from either inflate method, which
 * inflates the layout and passes its root to bind, or call bind directly on a root that is already
 * inflated. bind finds each required child by ID and either builds the object or throws, naming
 * the first ID it could not find. All fields are set once in the private constructor, and pageRoot
 * and getRoot refer to the same LinearLayout.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

public final class ActivityFloatingTranscriptionResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included playback bar, so that bar's own child views are reached
   * through this object rather than held here.
   */
  @NonNull
  public final IncludeAudioPlaybackBarBinding audioPlayerBar;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final TextView btnShareAudio;

  @NonNull
  public final TextView btnShareText;

  @NonNull
  public final EditText etTranscript;

  /**
   * This is the layout root itself, not a child found by ID, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout pageRoot;

  private ActivityFloatingTranscriptionResultBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeAudioPlaybackBarBinding audioPlayerBar, @NonNull TextView btnBack,
      @NonNull TextView btnCopy, @NonNull TextView btnShareAudio, @NonNull TextView btnShareText,
      @NonNull EditText etTranscript, @NonNull LinearLayout pageRoot) {
    this.rootView = rootView;
    this.audioPlayerBar = audioPlayerBar;
    this.btnBack = btnBack;
    this.btnCopy = btnCopy;
    this.btnShareAudio = btnShareAudio;
    this.btnShareText = btnShareText;
    this.etTranscript = etTranscript;
    this.pageRoot = pageRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloatingTranscriptionResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent, and the caller must
    // add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloatingTranscriptionResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so inflate returns the layout root, not the parent;
    // parent is still passed so the root can get layout params suited to it, and attaching is done
    // below.
    View root = inflater.inflate(R.layout.activity_floating_transcription_result, parent, false);
    if (attachToParent) {
      // parent is marked @Nullable, but calling with attachToParent true and a null parent throws
      // NullPointerException on this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloatingTranscriptionResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the missing ID,
    // which the code after the block uses for the message; only the first missing view in lookup
    // order gets reported.
    missingId: {
      id = R.id.audioPlayerBar;
      View audioPlayerBar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerBar == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the bar and can throw for the bar's missing
      // views before the checks below run.
      IncludeAudioPlaybackBarBinding binding_audioPlayerBar = IncludeAudioPlaybackBarBinding.bind(audioPlayerBar);

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnShareAudio;
      TextView btnShareAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnShareAudio == null) {
        break missingId;
      }

      id = R.id.btnShareText;
      TextView btnShareText = ViewBindings.findChildViewById(rootView, id);
      if (btnShareText == null) {
        break missingId;
      }

      id = R.id.etTranscript;
      EditText etTranscript = ViewBindings.findChildViewById(rootView, id);
      if (etTranscript == null) {
        break missingId;
      }

      // There is no lookup here: the cast assumes the root itself is a LinearLayout, and any other
      // root type throws ClassCastException instead of the missing-view error.
      LinearLayout pageRoot = (LinearLayout) rootView;

      return new ActivityFloatingTranscriptionResultBinding((LinearLayout) rootView,
          binding_audioPlayerBar, btnBack, btnCopy, btnShareAudio, btnShareText, etTranscript,
          pageRoot);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/name
    // form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
