// Plain stand-in for the Yandex Mobile Ads SDK type of the same name: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * In this stub, only the container and the call-to-action view are kept and the other setters drop
 * their views, so binding fills no view with the ad's assets, unlike the SDK, which shows them
 * there.
 */
public final class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView callToActionView;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        callToActionView = builder.callToActionView;
    }

    public static final class Builder {
        private final NativeAdView nativeAdView;
        private TextView callToActionView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToActionView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
