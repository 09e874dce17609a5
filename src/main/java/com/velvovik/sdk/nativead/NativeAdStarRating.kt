package com.velvovik.sdk.nativead

/**
 * CASStarRatingView rounds the rating up to half stars and collapses when it is null.
 */
interface NativeAdStarRating {
    /**
     * The app rating for this ad, or null if no rating is available.
     */
    var rating: Double?
}
