/*
 * Gives typed references to the views of the task history detail dialog layout, whose root is a
 * NestedScrollView. inflate creates the layout and hands its root to bind, which resolves all
 * thirteen child views by id in a fixed order. The first absent view stops the search and causes a
 * NullPointerException naming that id, so a returned instance never holds a null field. Unlike the
 * two bindings above, no field here aliases the root and no nested binding is involved.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

/**
 * Immutable once built: every field is final and set only by the private constructor.
 */
public final class DialogTaskHistoryDetailBinding implements ViewBinding {
  /**
   * The scroll container passed to bind; getRoot returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnOpenFile;

  @NonNull
  public final TextView btnRestart;

  @NonNull
  public final TextView btnViewAllHistory;

  @NonNull
  public final LinearLayout fileDataGroup;

  @NonNull
  public final TextView tvDetailSummary;

  @NonNull
  public final TextView tvDetailTime;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final TextView tvFileDuration;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFileType;

  @NonNull
  public final TextView tvNoFileData;

  /**
   * Private, so bind, which checks each view first, is the only way to create an instance.
   */
  private DialogTaskHistoryDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnClose, @NonNull TextView btnOpenFile, @NonNull TextView btnRestart,
      @NonNull TextView btnViewAllHistory, @NonNull LinearLayout fileDataGroup,
      @NonNull TextView tvDetailSummary, @NonNull TextView tvDetailTime,
      @NonNull TextView tvDetailTitle, @NonNull TextView tvFileDuration,
      @NonNull TextView tvFileName, @NonNull TextView tvFileSize, @NonNull TextView tvFileType,
      @NonNull TextView tvNoFileData) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpenFile = btnOpenFile;
    this.btnRestart = btnRestart;
    this.btnViewAllHistory = btnViewAllHistory;
    this.fileDataGroup = fileDataGroup;
    this.tvDetailSummary = tvDetailSummary;
    this.tvDetailTime = tvDetailTime;
    this.tvDetailTitle = tvDetailTitle;
    this.tvFileDuration = tvFileDuration;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvFileType = tvFileType;
    this.tvNoFileData = tvNoFileData;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving the caller to place the returned root.
   */
  @NonNull
  public static DialogTaskHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater always returns the dialog's own root, which bind requires; the
    // optional attachment happens next through addView.
    View root = inflater.inflate(R.layout.dialog_task_history_detail, parent, false);
    // If attachToParent is true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskHistoryDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so after a break id identifies the missing view. For
    // example, a layout lacking tvFileSize stops with id equal to R.id.tvFileSize, and tvFileType
    // and tvNoFileData are never searched.
    missingId: {
      id = R.id.btnClose;
      // The declared TextView type must match the layout's view, since a different class fails
      // here with ClassCastException rather than breaking out.
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOpenFile;
      TextView btnOpenFile = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFile == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      TextView btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnViewAllHistory;
      TextView btnViewAllHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllHistory == null) {
        break missingId;
      }

      id = R.id.fileDataGroup;
      LinearLayout fileDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (fileDataGroup == null) {
        break missingId;
      }

      id = R.id.tvDetailSummary;
      TextView tvDetailSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSummary == null) {
        break missingId;
      }

      id = R.id.tvDetailTime;
      TextView tvDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTime == null) {
        break missingId;
      }

      id = R.id.tvDetailTitle;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvFileDuration;
      TextView tvFileDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvFileDuration == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFileType;
      TextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
        break missingId;
      }

      id = R.id.tvNoFileData;
      TextView tvNoFileData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFileData == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a NestedScrollView, even when
      // all child lookups succeeded.
      return new DialogTaskHistoryDetailBinding((NestedScrollView) rootView, btnClose, btnOpenFile,
          btnRestart, btnViewAllHistory, fileDataGroup, tvDetailSummary, tvDetailTime,
          tvDetailTitle, tvFileDuration, tvFileName, tvFileSize, tvFileType, tvNoFileData);
    }
    // Reached only by break; the resource name of the last stored id goes into the exception
    // message so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
