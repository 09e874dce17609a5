// Plain stand-in for the Vungle SDK type of the same name: only what this project calls.
package com.vungle.ads;

public enum BannerAdSize { BANNER, BANNER_LEADERBOARD, VUNGLE_MREC }
