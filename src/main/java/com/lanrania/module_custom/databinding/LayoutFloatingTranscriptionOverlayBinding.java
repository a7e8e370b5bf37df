/*
 * Holds typed references to every view of the floating transcription overlay layout, so callers
 * reach the buttons, dots, timer text and transcript without repeated lookups. Callers obtain an
 * instance only through inflate or bind. inflate builds the view tree from the layout resource and
 * then hands its root to bind. bind looks up each child by id and throws if any is absent. Once
 * built, the instance never changes, and every field points into the single view tree whose root
 * getRoot returns.
 */
package com.lanrania.module_custom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrania.module_custom.R;

/**
 * <p>
 * description：悬浮字幕小窗的布局绑定类
 */
public final class LayoutFloatingTranscriptionOverlayBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is the same object as overlayRoot, kept separately so getRoot
     * can satisfy the ViewBinding contract.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout actionRow;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView btnMinimize;

    @NonNull
    public final TextView btnResult;

    @NonNull
    public final TextView btnToggle;

    @NonNull
    public final LinearLayout collapsedBar;

    @NonNull
    public final View collapsedDot;

    @NonNull
    public final LinearLayout dragHeader;

    @NonNull
    public final LinearLayout expandedPanel;

    /**
     * Not looked up by id: bind casts the root view itself to LinearLayout, so this field and
     * rootView always reference one object.
     */
    @NonNull
    public final LinearLayout overlayRoot;

    @NonNull
    public final View statusDot;

    @NonNull
    public final ScrollView transcriptScroll;

    @NonNull
    public final TextView tvCollapsedLabel;

    @NonNull
    public final TextView tvElapsed;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTranscript;

    private LayoutFloatingTranscriptionOverlayBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout actionRow,
            @NonNull TextView btnClose,
            @NonNull TextView btnMinimize,
            @NonNull TextView btnResult,
            @NonNull TextView btnToggle,
            @NonNull LinearLayout collapsedBar,
            @NonNull View collapsedDot,
            @NonNull LinearLayout dragHeader,
            @NonNull LinearLayout expandedPanel,
            @NonNull LinearLayout overlayRoot,
            @NonNull View statusDot,
            @NonNull ScrollView transcriptScroll,
            @NonNull TextView tvCollapsedLabel,
            @NonNull TextView tvElapsed,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTitle,
            @NonNull TextView tvTranscript
    ) {
        // Only bind calls this private constructor, and only after confirming that each looked-up
        // child is non-null, so the NonNull annotations on every field hold.
        this.rootView = rootView;
        this.actionRow = actionRow;
        this.btnClose = btnClose;
        this.btnMinimize = btnMinimize;
        this.btnResult = btnResult;
        this.btnToggle = btnToggle;
        this.collapsedBar = collapsedBar;
        this.collapsedDot = collapsedDot;
        this.dragHeader = dragHeader;
        this.expandedPanel = expandedPanel;
        this.overlayRoot = overlayRoot;
        this.statusDot = statusDot;
        this.transcriptScroll = transcriptScroll;
        this.tvCollapsedLabel = tvCollapsedLabel;
        this.tvElapsed = tvElapsed;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvTranscript = tvTranscript;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the outermost LinearLayout. Callers add this view to a window or parent, not the
        // individual child fields.
        return rootView;
    }

    @NonNull
    public static LayoutFloatingTranscriptionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the layout's root LayoutParams are not
        // resolved against any parent. The caller must supply params when adding the view, for
        // example to a window.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFloatingTranscriptionOverlayBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates with attachToRoot false, even when attaching, so the returned value is
        // the layout's own root rather than parent. When a parent is given, it still provides
        // LayoutParams for the root.
        View root = inflater.inflate(R.layout.layout_floating_transcription_overlay, parent, false);
        // Attaching requires a non-null parent. With attachToParent true and parent null, addView
        // is invoked on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFloatingTranscriptionOverlayBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. When a lookup returns null, id still holds that
        // missing view's id for the error message at the end.
        int id;
        id = R.id.actionRow;
        // Lookups run in a fixed order and stop at the first missing child. For example, if
        // btnClose and tvTitle were both absent, only btnClose would be reported.
        LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
        if (actionRow != null) {
            id = R.id.btnClose;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose != null) {
                id = R.id.btnMinimize;
                TextView btnMinimize = ViewBindings.findChildViewById(rootView, id);
                if (btnMinimize != null) {
                    id = R.id.btnResult;
                    TextView btnResult = ViewBindings.findChildViewById(rootView, id);
                    if (btnResult != null) {
                        id = R.id.btnToggle;
                        TextView btnToggle = ViewBindings.findChildViewById(rootView, id);
                        if (btnToggle != null) {
                            id = R.id.collapsedBar;
                            LinearLayout collapsedBar = ViewBindings.findChildViewById(rootView, id);
                            if (collapsedBar != null) {
                                id = R.id.collapsedDot;
                                View collapsedDot = ViewBindings.findChildViewById(rootView, id);
                                if (collapsedDot != null) {
                                    id = R.id.dragHeader;
                                    LinearLayout dragHeader = ViewBindings.findChildViewById(rootView, id);
                                    if (dragHeader != null) {
                                        id = R.id.expandedPanel;
                                        LinearLayout expandedPanel = ViewBindings.findChildViewById(rootView, id);
                                        if (expandedPanel != null) {
                                            // The root must be a LinearLayout. Any other view type
                                            // makes this cast throw ClassCastException before the
                                            // remaining lookups run.
                                            LinearLayout overlayRoot = (LinearLayout) rootView;
                                            id = R.id.statusDot;
                                            View statusDot = ViewBindings.findChildViewById(rootView, id);
                                            if (statusDot != null) {
                                                id = R.id.transcriptScroll;
                                                ScrollView transcriptScroll = ViewBindings.findChildViewById(rootView, id);
                                                if (transcriptScroll != null) {
                                                    id = R.id.tvCollapsedLabel;
                                                    TextView tvCollapsedLabel = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvCollapsedLabel != null) {
                                                        id = R.id.tvElapsed;
                                                        TextView tvElapsed = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvElapsed != null) {
                                                            id = R.id.tvStatus;
                                                            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                                                            if (tvStatus != null) {
                                                                id = R.id.tvTitle;
                                                                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                                                if (tvTitle != null) {
                                                                    id = R.id.tvTranscript;
                                                                    TextView tvTranscript = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvTranscript != null) {
                                                                        // Reached only when all sixteen child lookups
                                                                        // succeeded. rootView is cast again here to fill the
                                                                        // private root field.
                                                                        return new LayoutFloatingTranscriptionOverlayBinding(
                                                                                (LinearLayout) rootView,
                                                                                actionRow,
                                                                                btnClose,
                                                                                btnMinimize,
                                                                                btnResult,
                                                                                btnToggle,
                                                                                collapsedBar,
                                                                                collapsedDot,
                                                                                dragHeader,
                                                                                expandedPanel,
                                                                                overlayRoot,
                                                                                statusDot,
                                                                                transcriptScroll,
                                                                                tvCollapsedLabel,
                                                                                tvElapsed,
                                                                                tvStatus,
                                                                                tvTitle,
                                                                                tvTranscript
                                                                        );
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through the nested ifs to here. getResourceName turns the saved id
        // into its full resource name, so the message identifies which required view the layout
        // lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
