/*
 * Gives typed access to the views of the activity_media_picker layout: the header texts, search
 * field, media list, selection bar and the permission, empty and loading groups. The inflate
 * methods inflate the layout and hand its root to bind, and bind can also be used alone on a root
 * that is already inflated. bind finds each required child by ID in the same name-sorted order as
 * the fields, then passes them all to the private constructor. If any child is missing, it throws
 * and names the first missing ID. The object holds only references: it sets no listeners, adapters
 * or visibility.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

public final class ActivityMediaPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnBrowseFiles;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnPermission;

  @NonNull
  public final TextView btnPermissionBrowse;

  /**
   * Declared as a LinearLayout; bind assigns the found view without checking its type, so if the
   * layout gives this ID to another view type, a ClassCastException is thrown at that assignment.
   */
  @NonNull
  public final LinearLayout emptyGroup;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final LinearLayout loadingGroup;

  @NonNull
  public final LinearLayout pageRoot;

  @NonNull
  public final LinearLayout permissionGroup;

  /**
   * Only the reference is held here; the caller must set the adapter and layout manager after
   * binding.
   */
  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final TextView tvEmptyDescription;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvPermissionDescription;

  @NonNull
  public final TextView tvPermissionTitle;

  @NonNull
  public final TextView tvSelectedName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind. Most parameters share the type TextView, so
   * swapping two arguments in the call would still compile but would wire the wrong views to
   * fields.
   */
  private ActivityMediaPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnBrowseFiles, @NonNull TextView btnConfirm, @NonNull TextView btnPermission,
      @NonNull TextView btnPermissionBrowse, @NonNull LinearLayout emptyGroup,
      @NonNull EditText etSearch, @NonNull ImageView ivPermission, @NonNull LinearLayout loadingGroup,
      @NonNull LinearLayout pageRoot, @NonNull LinearLayout permissionGroup,
      @NonNull RecyclerView rvMedia, @NonNull LinearLayout selectionBar,
      @NonNull TextView tvEmptyDescription, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvPermissionDescription, @NonNull TextView tvPermissionTitle,
      @NonNull TextView tvSelectedName, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBrowseFiles = btnBrowseFiles;
    this.btnConfirm = btnConfirm;
    this.btnPermission = btnPermission;
    this.btnPermissionBrowse = btnPermissionBrowse;
    this.emptyGroup = emptyGroup;
    this.etSearch = etSearch;
    this.ivPermission = ivPermission;
    this.loadingGroup = loadingGroup;
    this.pageRoot = pageRoot;
    this.permissionGroup = permissionGroup;
    this.rvMedia = rvMedia;
    this.selectionBar = selectionBar;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvPermissionDescription = tvPermissionDescription;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvSelectedName = tvSelectedName;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root with no parent; the caller attaches getRoot, for example as an activity's
    // content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root rather than parent. parent is used only
    // to build layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_media_picker, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out with id set to the ID that was not found. Because the checks run
    // in field-name order, when several views are missing, only the first in that order is
    // reported.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBrowseFiles;
      TextView btnBrowseFiles = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowseFiles == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnPermission;
      TextView btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.btnPermissionBrowse;
      TextView btnPermissionBrowse = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionBrowse == null) {
        break missingId;
      }

      id = R.id.emptyGroup;
      // The generic lookup return is cast to LinearLayout on assignment, so the declared view type
      // must match the layout, or this fails with ClassCastException rather than a missing-ID
      // error.
      LinearLayout emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivPermission;
      ImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      LinearLayout loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      // pageRoot is the root cast to LinearLayout, not a child lookup; it sits at its sorted place
      // among the fields, and id is not updated for it.
      LinearLayout pageRoot = (LinearLayout) rootView;

      id = R.id.permissionGroup;
      LinearLayout permissionGroup = ViewBindings.findChildViewById(rootView, id);
      if (permissionGroup == null) {
        break missingId;
      }

      id = R.id.rvMedia;
      // A wrong view type under this ID fails on the assignment in the same way as the other
      // lookups.
      RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.selectionBar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.tvEmptyDescription;
      TextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvPermissionDescription;
      TextView tvPermissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDescription == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectedName;
      TextView tvSelectedName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedName == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root is passed twice, once as
      // rootView for getRoot and once as pageRoot.
      return new ActivityMediaPickerBinding((LinearLayout) rootView, btnBack, btnBrowseFiles,
          btnConfirm, btnPermission, btnPermissionBrowse, emptyGroup, etSearch, ivPermission,
          loadingGroup, pageRoot, permissionGroup, rvMedia, selectionBar, tvEmptyDescription,
          tvEmptyTitle, tvPermissionDescription, tvPermissionTitle, tvSelectedName, tvSubtitle,
          tvTitle);
    }
    // Only reachable through a break, so id holds the missing ID; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
