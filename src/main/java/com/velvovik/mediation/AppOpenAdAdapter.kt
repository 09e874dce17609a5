package com.velvovik.mediation

/**
 * The agent of an app open ad of one network, driven by [com.cleversolutions.ads.CASAppOpen]: it
 * loads and shows like the agents of the other full-screen ads.
 */
typealias AppOpenAdAdapter = MediationAgent
