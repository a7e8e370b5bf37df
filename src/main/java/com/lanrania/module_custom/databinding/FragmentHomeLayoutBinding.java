/*
 * Wraps the home screen layout, a NestedScrollView holding ten card containers and five text
 * views, in an object with one typed field per view. inflate builds the view tree from
 * R.layout.fragment_home_layout and hands its root to bind. bind looks up each required child by
 * ID and either constructs the binding or throws, naming the first ID it could not find. Callers
 * may also call bind directly on a tree they inflated themselves. Every field is final and set
 * once in the private constructor, so a binding always points at the single tree it was built
 * from.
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

public final class FragmentHomeLayoutBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value of getRoot(). bind fills homeScrollView with this same
   * object, so the two fields always refer to one view.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public view field below comes from an ID lookup in bind, except homeScrollView. A value
   * is only stored after the null check for that ID has passed.
   */
  @NonNull
  public final LinearLayout cardAudioToText;

  @NonNull
  public final LinearLayout cardFloatTranscribe;

  @NonNull
  public final LinearLayout cardModifyMd5;

  @NonNull
  public final LinearLayout cardProhibitedWords;

  @NonNull
  public final LinearLayout cardRecentTask;

  @NonNull
  public final LinearLayout cardRewrite;

  @NonNull
  public final LinearLayout cardSimilarity;

  @NonNull
  public final LinearLayout cardVideoCompress;

  @NonNull
  public final LinearLayout cardVideoToAudio;

  @NonNull
  public final LinearLayout cardVideoToText;

  @NonNull
  public final NestedScrollView homeScrollView;

  @NonNull
  public final TextView tvRecentBadge;

  @NonNull
  public final TextView tvRecentSummary;

  @NonNull
  public final TextView tvRecentTime;

  @NonNull
  public final TextView tvRecentTitle;

  @NonNull
  public final TextView tvSelectVideo;

  private FragmentHomeLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout cardAudioToText, @NonNull LinearLayout cardFloatTranscribe,
      @NonNull LinearLayout cardModifyMd5, @NonNull LinearLayout cardProhibitedWords,
      @NonNull LinearLayout cardRecentTask, @NonNull LinearLayout cardRewrite,
      @NonNull LinearLayout cardSimilarity, @NonNull LinearLayout cardVideoCompress,
      @NonNull LinearLayout cardVideoToAudio, @NonNull LinearLayout cardVideoToText,
      @NonNull NestedScrollView homeScrollView, @NonNull TextView tvRecentBadge,
      @NonNull TextView tvRecentSummary, @NonNull TextView tvRecentTime,
      @NonNull TextView tvRecentTitle, @NonNull TextView tvSelectVideo) {
    this.rootView = rootView;
    this.cardAudioToText = cardAudioToText;
    this.cardFloatTranscribe = cardFloatTranscribe;
    this.cardModifyMd5 = cardModifyMd5;
    this.cardProhibitedWords = cardProhibitedWords;
    this.cardRecentTask = cardRecentTask;
    this.cardRewrite = cardRewrite;
    this.cardSimilarity = cardSimilarity;
    this.cardVideoCompress = cardVideoCompress;
    this.cardVideoToAudio = cardVideoToAudio;
    this.cardVideoToText = cardVideoToText;
    this.homeScrollView = homeScrollView;
    this.tvRecentBadge = tvRecentBadge;
    this.tvRecentSummary = tvRecentSummary;
    this.tvRecentTime = tvRecentTime;
    this.tvRecentTitle = tvRecentTitle;
    this.tvSelectVideo = tvSelectVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach. The root therefore gets no LayoutParams from a parent, and the
   * caller must add it to a container itself.
   */
  @NonNull
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. When attach is true, LayoutInflater returns the
    // parent instead of the layout root, and bind needs the layout root. The parent, when given,
    // only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.fragment_home_layout, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, parent must be
    // non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, and id still holds
    // the ID that failed. Lookups run in the listed order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.cardAudioToText;
      LinearLayout cardAudioToText = ViewBindings.findChildViewById(rootView, id);
      if (cardAudioToText == null) {
        break missingId;
      }

      id = R.id.cardFloatTranscribe;
      LinearLayout cardFloatTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (cardFloatTranscribe == null) {
        break missingId;
      }

      id = R.id.cardModifyMd5;
      LinearLayout cardModifyMd5 = ViewBindings.findChildViewById(rootView, id);
      if (cardModifyMd5 == null) {
        break missingId;
      }

      id = R.id.cardProhibitedWords;
      LinearLayout cardProhibitedWords = ViewBindings.findChildViewById(rootView, id);
      if (cardProhibitedWords == null) {
        break missingId;
      }

      id = R.id.cardRecentTask;
      LinearLayout cardRecentTask = ViewBindings.findChildViewById(rootView, id);
      if (cardRecentTask == null) {
        break missingId;
      }

      id = R.id.cardRewrite;
      LinearLayout cardRewrite = ViewBindings.findChildViewById(rootView, id);
      if (cardRewrite == null) {
        break missingId;
      }

      id = R.id.cardSimilarity;
      LinearLayout cardSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (cardSimilarity == null) {
        break missingId;
      }

      id = R.id.cardVideoCompress;
      LinearLayout cardVideoCompress = ViewBindings.findChildViewById(rootView, id);
      if (cardVideoCompress == null) {
        break missingId;
      }

      id = R.id.cardVideoToAudio;
      LinearLayout cardVideoToAudio = ViewBindings.findChildViewById(rootView, id);
      if (cardVideoToAudio == null) {
        break missingId;
      }

      id = R.id.cardVideoToText;
      LinearLayout cardVideoToText = ViewBindings.findChildViewById(rootView, id);
      if (cardVideoToText == null) {
        break missingId;
      }

      // Takes the root itself rather than a child, so no ID lookup or null check is done. The cast
      // throws ClassCastException if the layout root is not a NestedScrollView.
      NestedScrollView homeScrollView = (NestedScrollView) rootView;

      id = R.id.tvRecentBadge;
      TextView tvRecentBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentBadge == null) {
        break missingId;
      }

      id = R.id.tvRecentSummary;
      TextView tvRecentSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentSummary == null) {
        break missingId;
      }

      id = R.id.tvRecentTime;
      TextView tvRecentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentTime == null) {
        break missingId;
      }

      id = R.id.tvRecentTitle;
      TextView tvRecentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectVideo;
      TextView tvSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectVideo == null) {
        break missingId;
      }

      // Reached only after all fifteen child lookups have returned non-null views.
      return new FragmentHomeLayoutBinding((NestedScrollView) rootView, cardAudioToText,
          cardFloatTranscribe, cardModifyMd5, cardProhibitedWords, cardRecentTask, cardRewrite,
          cardSimilarity, cardVideoCompress, cardVideoToAudio, cardVideoToText, homeScrollView,
          tvRecentBadge, tvRecentSummary, tvRecentTime, tvRecentTitle, tvSelectVideo);
    }
    // Example: if cardRewrite is absent, the earlier lookups succeed, id equals R.id.cardRewrite
    // at the break, and the message ends with that ID's full resource name of the form
    // package:id/cardRewrite.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
