/*
 * Wraps one media picker list item, a LinearLayout with a thumbnail, a selection icon, a selection
 * overlay and two text labels, in an object with typed fields. inflate builds the tree from
 * R.layout.item_media_picker and passes its root to bind. bind looks up all five children by ID.
 * It then either constructs the binding or throws naming the first missing ID.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

public final class ItemMediaPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available on it without
   * a cast.
   */
  @NonNull
  public final View selectedOverlay;

  @NonNull
  public final TextView tvMediaMeta;

  @NonNull
  public final TextView tvMediaName;

  /**
   * Private; bind calls it only after each of the five lookups returned non-null.
   */
  private ItemMediaPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelected,
      @NonNull ImageView ivThumbnail, @NonNull View selectedOverlay,
      @NonNull TextView tvMediaMeta, @NonNull TextView tvMediaName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.ivThumbnail = ivThumbnail;
    this.selectedOverlay = selectedOverlay;
    this.tvMediaMeta = tvMediaMeta;
    this.tvMediaName = tvMediaName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the item's own root comes back. A list adapter can
    // pass its parent for LayoutParams and false for attaching.
    View root = inflater.inflate(R.layout.item_media_picker, parent, false);
    // Only adds the view when asked. A true attachToParent with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first failed lookup breaks to the throw, with id holding its ID.
    missingId: {
      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.selectedOverlay;
      View selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      id = R.id.tvMediaMeta;
      TextView tvMediaMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaMeta == null) {
        break missingId;
      }

      id = R.id.tvMediaName;
      TextView tvMediaName = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaName == null) {
        break missingId;
      }

      return new ItemMediaPickerBinding((LinearLayout) rootView, ivSelected, ivThumbnail,
          selectedOverlay, tvMediaMeta, tvMediaName);
    }
    // Example: a missing ivThumbnail leaves id at R.id.ivThumbnail, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
