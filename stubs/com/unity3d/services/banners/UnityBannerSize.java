// Plain stand-in for the Unity Ads SDK type of the same name: only what this project calls.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
