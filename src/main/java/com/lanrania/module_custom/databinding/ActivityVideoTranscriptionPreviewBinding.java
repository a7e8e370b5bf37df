/*
 * Holds typed references to the views of the video transcription preview layout so callers reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which pass the new root to bind, or passes an already inflated root straight to bind.
 * bind resolves every required view once and wraps the included playback bar in its own binding
 * before building the instance. If any required view is absent, bind throws instead of returning a
 * partial binding, and because every field is final the references stay fixed for the life of the
 * instance.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

/**
 * Each public field is set once by the constructor and is never null, because bind refuses to
 * construct the object when any lookup fails.
 */
public final class ActivityVideoTranscriptionPreviewBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and the same object is also exposed as
   * pageRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding for the included playback bar, so that layout's child views are reached
   * through this object rather than through fields of this class.
   */
  @NonNull
  public final IncludeAudioPlaybackBarBinding audioPlayerBar;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView btnTranscribe;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final ImageView ivVideoCover;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same instance as
   * rootView.
   */
  @NonNull
  public final FrameLayout pageRoot;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressGroup;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvEstimate;

  @NonNull
  public final TextView tvFileMeta;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvModeDescription;

  @NonNull
  public final TextView tvModeTitle;

  @NonNull
  public final TextView tvPageSubtitle;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final LinearLayout tvPlay;

  @NonNull
  public final TextView tvPlayLabel;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final VideoView videoPreview;

  /**
   * Private, so instances come only from bind, which checks every argument before calling it.
   */
  private ActivityVideoTranscriptionPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeAudioPlaybackBarBinding audioPlayerBar, @NonNull LinearLayout bottomBar,
      @NonNull TextView btnTranscribe, @NonNull LinearLayout errorGroup, @NonNull TextView ivBack,
      @NonNull ImageView ivVideoCover, @NonNull FrameLayout pageRoot,
      @NonNull FrameLayout previewContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressGroup, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvError, @NonNull TextView tvEstimate, @NonNull TextView tvFileMeta,
      @NonNull TextView tvFileName, @NonNull TextView tvModeDescription,
      @NonNull TextView tvModeTitle, @NonNull TextView tvPageSubtitle, @NonNull TextView tvPageTitle,
      @NonNull LinearLayout tvPlay, @NonNull TextView tvPlayLabel, @NonNull TextView tvProgress,
      @NonNull VideoView videoPreview) {
    this.rootView = rootView;
    this.audioPlayerBar = audioPlayerBar;
    this.bottomBar = bottomBar;
    this.btnTranscribe = btnTranscribe;
    this.errorGroup = errorGroup;
    this.ivBack = ivBack;
    this.ivVideoCover = ivVideoCover;
    this.pageRoot = pageRoot;
    this.previewContainer = previewContainer;
    this.progressBar = progressBar;
    this.progressGroup = progressGroup;
    this.scrollContent = scrollContent;
    this.tvError = tvError;
    this.tvEstimate = tvEstimate;
    this.tvFileMeta = tvFileMeta;
    this.tvFileName = tvFileName;
    this.tvModeDescription = tvModeDescription;
    this.tvModeTitle = tvModeTitle;
    this.tvPageSubtitle = tvPageSubtitle;
    this.tvPageTitle = tvPageTitle;
    this.tvPlay = tvPlay;
    this.tvPlayLabel = tvPlayLabel;
    this.tvProgress = tvProgress;
    this.videoPreview = videoPreview;
  }

  /**
   * Returns the FrameLayout that was passed to bind; when built through inflate it is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it or set it as content.
   */
  @NonNull
  public static ActivityVideoTranscriptionPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTranscriptionPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is always left false here and done by hand below, so bind receives the layout root itself
    // rather than the parent that the inflater would return when attaching.
    View root = inflater.inflate(R.layout.activity_video_transcription_preview, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTranscriptionPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so when a view is missing the break leaves id
    // holding exactly that view's id for the code after the block. Lookups run in a fixed order
    // and stop at the first missing view; for example, if bottomBar were absent, id would be
    // R.id.bottomBar and no later view would be searched.
    missingId: {
      id = R.id.audioPlayerBar;
      // findChildViewById searches below the root; a null result means the layout has no view with
      // this id.
      View audioPlayerBar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerBar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method before the remaining
      // lookups run.
      IncludeAudioPlaybackBarBinding binding_audioPlayerBar = IncludeAudioPlaybackBarBinding.bind(audioPlayerBar);

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnTranscribe;
      TextView btnTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnTranscribe == null) {
        break missingId;
      }

      id = R.id.errorGroup;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.ivBack;
      // The declared types must match the layout, such as TextView for ivBack and LinearLayout for
      // tvPlay. Because findChildViewById is generic, a mismatch shows up as a ClassCastException
      // at this assignment rather than as the missing-view error.
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivVideoCover;
      ImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view error.
      FrameLayout pageRoot = (FrameLayout) rootView;

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressGroup;
      LinearLayout progressGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvEstimate;
      TextView tvEstimate = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimate == null) {
        break missingId;
      }

      id = R.id.tvFileMeta;
      TextView tvFileMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvFileMeta == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvModeDescription;
      TextView tvModeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvModeDescription == null) {
        break missingId;
      }

      id = R.id.tvModeTitle;
      TextView tvModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTitle == null) {
        break missingId;
      }

      id = R.id.tvPageSubtitle;
      TextView tvPageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      LinearLayout tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tvPlayLabel;
      TextView tvPlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayLabel == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.videoPreview;
      VideoView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so all constructor arguments are non-null.
      return new ActivityVideoTranscriptionPreviewBinding((FrameLayout) rootView,
          binding_audioPlayerBar, bottomBar, btnTranscribe, errorGroup, ivBack, ivVideoCover,
          pageRoot, previewContainer, progressBar, progressGroup, scrollContent, tvError, tvEstimate,
          tvFileMeta, tvFileName, tvModeDescription, tvModeTitle, tvPageSubtitle, tvPageTitle, tvPlay,
          tvPlayLabel, tvProgress, videoPreview);
    }
    // Reached only through a break, so id names the first view that was not found; getResourceName
    // turns it into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, so a crash report identifies which id the layout
    // lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
