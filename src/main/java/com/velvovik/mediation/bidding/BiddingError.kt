/*
 * Holds a bidding failure's code, message and optional JSON response; the text-only constructor
 * sets code 0.
 */
package com.velvovik.mediation.bidding

import org.json.JSONObject

class BiddingError(
    var code: Int,
    var message: String,
    var response: JSONObject?
) {
    constructor(code: Int, message: String) : this(code, message, null)

    constructor(text: String) : this(0, text, null)
}
