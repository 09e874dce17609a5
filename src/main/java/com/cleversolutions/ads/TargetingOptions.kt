package com.cleversolutions.ads

import android.location.Location

/**
 * Additional targeting options for advertising networks
 */
class TargetingOptions {

    /**
     * User Gender targeting
     * @see Gender
     */
    @Gender
    var gender = GENDER_UNKNOWN

    /**
     * User Age targeting
     */
    var age = 0

    /**
     * User geographic location targeting
     */
    var location: Location? = null

    /**
     * Use location request if available
     */
    var locationCollectionEnabled = false

    /**
     * Application content and/or keywords for targeting.
     */
    var keywords: Set<String>? = null

    /**
     * Application content targeting
     */
    var contentUrl: String? = null

    /**
     * BINARY retention keeps the annotation in class files but hides it from reflection. Valid
     * values are the GENDER_* constants below.
     */
    @Retention(AnnotationRetention.BINARY)
    @MustBeDocumented
    annotation class Gender

    companion object {
        /**
         * Zero means unknown and is the default for gender. Age also defaults to 0.
         */
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

    }
}
