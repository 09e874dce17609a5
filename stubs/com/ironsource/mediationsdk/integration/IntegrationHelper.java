// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk.integration;

import android.content.Context;

public final class IntegrationHelper {
    public static void validateIntegration(Context context) {}
}
