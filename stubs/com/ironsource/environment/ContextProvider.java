// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.environment;

import android.app.Activity;

public final class ContextProvider {
    private static final ContextProvider instance = new ContextProvider();

    public static ContextProvider getInstance() { return instance; }

    public void updateActivity(Activity activity) {}
}
