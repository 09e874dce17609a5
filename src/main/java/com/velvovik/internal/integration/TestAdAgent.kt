package com.velvovik.internal.integration

import android.view.View
import com.cleversolutions.ads.AdType

/**
 * The test ad shown by IntegrationPageActivity: its clicks simulate an ad click.
 */
internal interface TestAdAgent : View.OnClickListener {
    val adType: AdType
}
