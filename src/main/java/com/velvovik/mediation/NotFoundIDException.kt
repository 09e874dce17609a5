/*
 * Exception whose message names the key that had no ID.
 */
package com.velvovik.mediation

public class NotFoundIDException(key: String) : Exception("ID not found with key $key")
