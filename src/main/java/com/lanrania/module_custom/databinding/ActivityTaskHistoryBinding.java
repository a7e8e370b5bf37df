/*
 * Gives typed access to the views of the activity_task_history layout, whose root is a
 * ConstraintLayout: back, clear and create buttons, title texts, the history list and an
 * empty-state group. Callers get an instance through inflate, which inflates the layout and hands
 * its root to bind, or call bind on a root they inflated themselves. bind looks up each required
 * child by ID in field-name order and builds the object, or throws naming the first ID that was
 * not found. The fields never change after the private constructor sets them.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

public final class ActivityTaskHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnCreateTask;

  @NonNull
  public final LinearLayout emptyGroup;

  /**
   * The root itself, found by a cast rather than by ID, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout pageRoot;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build one. Five of the views are TextViews, so argument
   * order in the call must match the field order, or views get silently swapped.
   */
  private ActivityTaskHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnBack, @NonNull TextView btnClear, @NonNull TextView btnCreateTask,
      @NonNull LinearLayout emptyGroup, @NonNull ConstraintLayout pageRoot,
      @NonNull RecyclerView rvHistory, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnCreateTask = btnCreateTask;
    this.emptyGroup = emptyGroup;
    this.pageRoot = pageRoot;
    this.rvHistory = rvHistory;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must put getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is false so the call returns the layout root; parent only supplies layout params,
    // and attaching happens next.
    View root = inflater.inflate(R.layout.activity_task_history, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, even though
      // parent is marked @Nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks out with id still set to that ID; checks run in field-name
    // order, so only the first missing view is reported.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnCreateTask;
      TextView btnCreateTask = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateTask == null) {
        break missingId;
      }

      id = R.id.emptyGroup;
      // The found view is cast to LinearLayout on assignment, so a different view type under this
      // ID throws ClassCastException here.
      LinearLayout emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException; id is not
      // changed for it.
      ConstraintLayout pageRoot = (ConstraintLayout) rootView;

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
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

      // The same root object is passed as both rootView and pageRoot.
      return new ActivityTaskHistoryBinding((ConstraintLayout) rootView, btnBack, btnClear,
          btnCreateTask, emptyGroup, pageRoot, rvHistory, tvSubtitle, tvTitle);
    }
    // Only a break reaches this point; the missing ID is turned into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
