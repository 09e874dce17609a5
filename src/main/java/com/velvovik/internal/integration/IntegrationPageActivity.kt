package com.velvovik.internal.integration

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.velvovik.internal.impl.InvalidStatus
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.android.CAS

/**
 * Hosts IntegrationFragment and MediationListFragment in cas_container and handles the clicks of
 * their rows and of the back and close buttons.
 */
internal class IntegrationPageActivity : FragmentActivity(), View.OnClickListener {
    /** Null if the report failed to build. */
    @JvmField var model: IntegrationReport? = null

    /** The test ad shown with this page, if any. */
    @JvmField var agent: TestAdAgent? = null

    @JvmField val nextButtonId = View.generateViewId()
    @JvmField val iconButtonId = View.generateViewId()

    /** True when the page shows a test ad: the intro plays, then the close button shows. */
    val isBackVisible: Boolean
        get() = agent != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cas_ip_activity)
        model = runCatching {
            IntegrationReport(applicationContext, CAS.manager ?: InvalidStatus("Invalid"))
        }.getOrNull()
        findViewById<View>(R.id.cas_ip_back).setOnClickListener(this)
        findViewById<View>(R.id.cas_ip_close).setOnClickListener(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.cas_container, IntegrationFragment())
                .commit()
        }
    }

    /** Sets the green check on the icon of the reward row. Does nothing before the row exists. */
    fun markIconChecked() {
        val row = findViewById<ViewGroup>(iconButtonId) ?: return
        (row.getChildAt(row.childCount - 1) as? ImageView)
            ?.setImageResource(R.drawable.cas_ip_ic_circle_green_check)
    }

    override fun onClick(v: View) {
        when (v.id) {
            nextButtonId -> supportFragmentManager.beginTransaction()
                .replace(R.id.cas_container, MediationListFragment())
                .addToBackStack(null)
                .commit()
            iconButtonId -> markIconChecked()
            R.id.cas_ip_back -> onBackPressed()
            R.id.cas_ip_close -> finish()
        }
    }
}
