// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public ISBannerSize(int width, int height) {}
}
