package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Gives the SDK the application and the current activity. Java, so that Kotlin callers may use
 * both the property and the getter forms.
 */
public interface ContextService {
    /** The current activity; throws ActivityNotFoundException when there is none. */
    Activity getActivity();

    @Nullable
    Activity getActivityOrNull();

    Application getApplication();

    /** The activity, else the application; throws when there is neither. */
    Context getContext();

    @Nullable
    Context getContextOrNull();
}
