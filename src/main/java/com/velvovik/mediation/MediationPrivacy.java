package com.velvovik.mediation;

import androidx.annotation.Nullable;

/**
 * Privacy state that adapters pass on to their networks. A null answer means unknown.
 */
public interface MediationPrivacy {
    @Nullable
    Boolean hasConsentGDPR(String net);

    boolean isAppliesGDPR();

    @Nullable
    String getConsentString(String net);

    boolean isAppliesCCPA();

    @Nullable
    Boolean isOutSaleCCPA(String net);

    @Nullable
    String getUSPrivacy(String net);

    @Nullable
    Boolean isAppliesCOPPA(String net);
}
