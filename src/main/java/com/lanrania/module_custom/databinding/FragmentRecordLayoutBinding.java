/*
 * Wraps the record screen layout, a ConstraintLayout with a history list, header and empty-state
 * groups, two action texts and three labels, in an object with typed fields. inflate builds the
 * tree from R.layout.fragment_record_layout and passes its root to bind. bind looks up each of the
 * eight children by ID in a fixed order. It then either constructs the binding or throws with the
 * name of the first missing ID.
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

public final class FragmentRecordLayoutBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot(). It is not looked up by ID; bind casts the view it was
   * given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnCreateTask;

  @NonNull
  public final LinearLayout emptyGroup;

  @NonNull
  public final LinearLayout headerGroup;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvRecordCount;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind calls it only after every view passed here has been found, so none of the fields
   * is null.
   */
  private FragmentRecordLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClear, @NonNull TextView btnCreateTask,
      @NonNull LinearLayout emptyGroup, @NonNull LinearLayout headerGroup,
      @NonNull RecyclerView rvHistory, @NonNull TextView tvRecordCount,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnCreateTask = btnCreateTask;
    this.emptyGroup = emptyGroup;
    this.headerGroup = headerGroup;
    this.rvHistory = rvHistory;
    this.tvRecordCount = tvRecordCount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false, so that inflate returns the layout's own root instead of the parent.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_record_layout, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException. The
    // no-argument overload passes false, so it never reaches this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup. After a break it names exactly the view that was not
    // found, and later lookups are skipped.
    missingId: {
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
      LinearLayout emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.headerGroup;
      LinearLayout headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvRecordCount;
      TextView tvRecordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCount == null) {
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

      // Runs only when all eight lookups succeeded. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentRecordLayoutBinding((ConstraintLayout) rootView, btnClear, btnCreateTask,
          emptyGroup, headerGroup, rvHistory, tvRecordCount, tvSubtitle, tvTitle);
    }
    // Example: if rvHistory is missing, the break leaves id at R.id.rvHistory, and the
    // NullPointerException message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
