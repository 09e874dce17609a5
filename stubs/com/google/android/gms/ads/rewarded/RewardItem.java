// Plain stand-in for the Google Mobile Ads SDK: RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
