/*
 * Robolectric tests for manager initialization. initialize() builds a manager for an id, waits for
 * its completion listener and returns the manager with the reported configuration. One test checks
 * that a registered id loads its settings and that a provider with no adapter in the app is
 * reported missing. The other checks that an unregistered id fails yet is still kept in
 * managerRefs.
 */
package com.velvovik.internal

import com.velvovik.example.waitFor
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.services.SessionServices
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InitializationTest {
    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    private fun initialize(id: String): Pair<AdsManager, InitialConfiguration> {
        var result: InitialConfiguration? = null
        val manager = CAS.buildManager().withManagerId(id)
            .withCompletionListener { result = it }
            .initialize(activity) as AdsManager
        assertTrue(waitFor { result != null })
        return manager to result!!
    }

    @Test
    fun buildManagerReadsSettingsAndReportsMissingAdapters() {
        // Cleared first, so any key found later was added by initialization.
        SessionServices.adapterRegistry.adapters.clear()
        val (manager, config) = initialize("demo")
        assertNull(config.error)
        assertSame(manager, CAS.manager)
        assertTrue(manager.isInitialized)
        // The settings for this id are expected to list eleven providers.
        assertEquals(11, manager.settings!!.providers.size)
        // A provider whose adapter is not in the app is reported missing.
        activity.getCacheFile("6s").writeText("""{"providers":[{"net":"Kidoz"}]}""")
        initialize("others")
        // The missing adapter is kept under its name with a null value, so containsKey and get
        // answer differently.
        assertTrue(SessionServices.adapterRegistry.adapters.containsKey("Kidoz"))
        assertNull(SessionServices.adapterRegistry.adapters["Kidoz"])
        assertTrue(ShadowLog.getLogs().any { it.msg == "Adapter [Kidoz] not found" })
    }

    @Test
    fun unknownManagerIdIsNotRegistered() {
        val (manager, config) = initialize("nothing")
        assertEquals("Not registered ID", config.error)
        // A failed id is still reachable in the reference map keyed by id.
        assertSame(manager, SessionServices.managerRefs["nothing"]?.get())
    }
}
