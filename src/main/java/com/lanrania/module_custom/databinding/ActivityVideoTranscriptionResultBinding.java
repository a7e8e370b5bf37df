/*
 * Gives typed, final references to the views of the transcription result layout. inflate builds
 * the view tree and passes its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind looks up every required view and binds the included playback bar through its own
 * binding class. It then either returns a complete instance or throws, naming the first id it
 * could not find. The root here is a LinearLayout, and pageRoot refers to that same root.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

/**
 * Instances exist only with all fields non-null, since the private constructor is reached solely
 * from bind after every lookup passes.
 */
public final class ActivityVideoTranscriptionResultBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind; getRoot and pageRoot both return this object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeAudioPlaybackBarBinding audioPlayerBar;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final TextView btnShare;

  /**
   * Declared as EditText, so the matching view in the layout must be an EditText or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etTranscript;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final LinearLayout pageRoot;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final TextView tvPlayHint;

  @NonNull
  public final TextView tvResultStatus;

  @NonNull
  public final TextView tvResultSubtitle;

  @NonNull
  public final TextView tvResultTitle;

  @NonNull
  public final TextView tvTextCount;

  @NonNull
  public final VideoView videoPlayer;

  private ActivityVideoTranscriptionResultBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeAudioPlaybackBarBinding audioPlayerBar, @NonNull TextView btnCopy,
      @NonNull TextView btnExport, @NonNull TextView btnShare, @NonNull EditText etTranscript,
      @NonNull TextView ivBack, @NonNull LinearLayout pageRoot,
      @NonNull FrameLayout previewContainer, @NonNull TextView tvPlayHint,
      @NonNull TextView tvResultStatus, @NonNull TextView tvResultSubtitle,
      @NonNull TextView tvResultTitle, @NonNull TextView tvTextCount, @NonNull VideoView videoPlayer) {
    this.rootView = rootView;
    this.audioPlayerBar = audioPlayerBar;
    this.btnCopy = btnCopy;
    this.btnExport = btnExport;
    this.btnShare = btnShare;
    this.etTranscript = etTranscript;
    this.ivBack = ivBack;
    this.pageRoot = pageRoot;
    this.previewContainer = previewContainer;
    this.tvPlayHint = tvPlayHint;
    this.tvResultStatus = tvResultStatus;
    this.tvResultSubtitle = tvResultSubtitle;
    this.tvResultTitle = tvResultTitle;
    this.tvTextCount = tvTextCount;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTranscriptionResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTranscriptionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned View is the layout root that
    // bind expects; any attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.activity_video_transcription_result, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTranscriptionResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so on a break it names the view that was missing; the
    // first absent view ends the search, and the views after it are never looked up.
    missingId: {
      id = R.id.audioPlayerBar;
      View audioPlayerBar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerBar == null) {
        break missingId;
      }
      // Exceptions from the nested bind propagate before any later view is searched.
      IncludeAudioPlaybackBarBinding binding_audioPlayerBar = IncludeAudioPlaybackBarBinding.bind(audioPlayerBar);

      id = R.id.btnCopy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.etTranscript;
      EditText etTranscript = ViewBindings.findChildViewById(rootView, id);
      if (etTranscript == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Cast rather than looked up; a root of another type fails here with ClassCastException
      // instead of the missing-view error.
      LinearLayout pageRoot = (LinearLayout) rootView;

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.tvPlayHint;
      TextView tvPlayHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayHint == null) {
        break missingId;
      }

      id = R.id.tvResultStatus;
      TextView tvResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvResultStatus == null) {
        break missingId;
      }

      id = R.id.tvResultSubtitle;
      TextView tvResultSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultSubtitle == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      id = R.id.tvTextCount;
      TextView tvTextCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCount == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      VideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Reached only after all lookups succeed, so every argument passed here is non-null.
      return new ActivityVideoTranscriptionResultBinding((LinearLayout) rootView,
          binding_audioPlayerBar, btnCopy, btnExport, btnShare, etTranscript, ivBack, pageRoot,
          previewContainer, tvPlayHint, tvResultStatus, tvResultSubtitle, tvResultTitle, tvTextCount,
          videoPlayer);
    }
    // Reached only via break; the resource name of the stored id makes the message point at the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
