/*
 * Abstract base type exposing one shared, reassignable static default string.
 */
package com.velvovik.internal.bidding.source;

public abstract class BiddingSource {

    /**
     * Not final, so any code can reassign it for everyone.
     */
    public static String defaultValue = "";
}
