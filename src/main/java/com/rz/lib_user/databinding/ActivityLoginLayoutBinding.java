/*
 * Turns the login screen's inflated view tree into an object with typed, final references to its
 * twelve named child views plus the root. Both inflate overloads inflate the layout and pass the
 * result to bind. bind looks up each child by id in a fixed order and calls the private
 * constructor only when every lookup succeeds. If any lookup fails, bind throws, so a returned
 * binding never holds a null field.
 */
package com.rz.lib_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.rz.lib_user.R;

public final class ActivityLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout actionContainer;

  @NonNull
  public final TextView contentSecondary;

  @NonNull
  public final EditText edPhone;

  @NonNull
  public final EditText edSms;

  @NonNull
  public final CheckBox imgCheckBox;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ShapeableImageView ivLogo;

  @NonNull
  public final FrameLayout privacyContainer;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvSms;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * was found.
   */
  private ActivityLoginLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionContainer, @NonNull TextView contentSecondary,
      @NonNull EditText edPhone, @NonNull EditText edSms, @NonNull CheckBox imgCheckBox,
      @NonNull ImageView ivBack, @NonNull ShapeableImageView ivLogo,
      @NonNull FrameLayout privacyContainer, @NonNull LinearLayout privacyLayout,
      @NonNull ScrollView scrollContent, @NonNull TextView tvLogin, @NonNull TextView tvSms) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.contentSecondary = contentSecondary;
    this.edPhone = edPhone;
    this.edSms = edSms;
    this.imgCheckBox = imgCheckBox;
    this.ivBack = ivBack;
    this.ivLogo = ivLogo;
    this.privacyContainer = privacyContainer;
    this.privacyLayout = privacyLayout;
    this.scrollContent = scrollContent;
    this.tvLogin = tvLogin;
    this.tvSms = tvSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off. With attachment on, LayoutInflater would return the
    // parent rather than the layout root, and bind needs the root. Attachment is done by hand
    // afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out of this labeled block to the exception path, with id still
    // holding the failed id. Only when all twelve lookups succeed does control reach the return.
    missingId: {
      id = R.id.actionContainer;
      // findChildViewById searches rootView's descendants for the id. The generic result is cast
      // to the declared type, so a view of another class under this id fails at this assignment.
      FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.contentSecondary;
      TextView contentSecondary = ViewBindings.findChildViewById(rootView, id);
      if (contentSecondary == null) {
        break missingId;
      }

      id = R.id.edPhone;
      EditText edPhone = ViewBindings.findChildViewById(rootView, id);
      if (edPhone == null) {
        break missingId;
      }

      id = R.id.edSms;
      EditText edSms = ViewBindings.findChildViewById(rootView, id);
      if (edSms == null) {
        break missingId;
      }

      id = R.id.imgCheckBox;
      CheckBox imgCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckBox == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ShapeableImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.privacyContainer;
      FrameLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.privacyLayout;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvSms;
      TextView tvSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSms == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a ConstraintLayout. Binding any other root
      // view here would fail with a ClassCastException.
      return new ActivityLoginLayoutBinding((ConstraintLayout) rootView, actionContainer,
          contentSecondary, edPhone, edSms, imgCheckBox, ivBack, ivLogo, privacyContainer,
          privacyLayout, scrollContent, tvLogin, tvSms);
    }
    // Only the first missing view in lookup order is reported. If edPhone were found but edSms
    // were absent, the message would name the resource as package:id/edSms.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a null field returned to
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
