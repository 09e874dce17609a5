package com.velvovik.internal.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * The frame of a native ad view. Java, so that callers may use both the {@code pendingAd}
 * property and its setter.
 */
public class NativeViewBase extends FrameLayout {

    @Nullable
    private WeakReference<?> pendingAd;

    public NativeViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The content waiting to be bound to this view, held weakly. */
    @Nullable
    public WeakReference<?> getPendingAd() {
        return pendingAd;
    }

    public void setPendingAd(@Nullable WeakReference<?> ad) {
        pendingAd = ad;
    }

    /**
     * Takes the layout out of this view, so that a network may wrap it in its own container.
     */
    public ViewGroup prepareContainer() {
        View layout = getChildAt(0);
        if (layout instanceof ViewGroup) {
            removeView(layout);
            return (ViewGroup) layout;
        }
        return this;
    }

    /** Puts the [container] made from prepareContainer back into this view. */
    public void insertContainer(ViewGroup container) {
        if (container == this) return;
        removeAllViews();
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
