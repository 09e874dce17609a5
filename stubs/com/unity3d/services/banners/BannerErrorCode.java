// Plain stand-in for the Unity Ads SDK type of the same name: only what this project calls.
package com.unity3d.services.banners;

public enum BannerErrorCode { NO_FILL }
