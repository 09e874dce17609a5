/*
 * Read-only view of one ad's format, pricing, placement, source network, unit and creative
 * identifiers, and priority.
 */
package com.velvovik.internal.content;

import com.velvovik.sdk.AdFormat;

public interface AdInfo {

    AdFormat getFormat();

    double getCpm();

    int getRevenuePrecision();

    String getPlacement();

    String getSourceName();

    String getNetworkName();

    String getSourceUnitId();

    String getCreativeId();

    String getUnitLabel();

    int getPriority();

    double getRevenue();

}
