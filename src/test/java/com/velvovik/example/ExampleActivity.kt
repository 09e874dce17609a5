package com.velvovik.example

import android.app.Activity
import android.os.Bundle
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

/**
 * The host app of the library: builds a manager and prints each result it receives.
 */
class ExampleActivity : Activity() {
    val lines = ArrayList<String>()
    var manager: MediationManager? = null

    fun print(line: String) {
        synchronized(lines) { lines.add(line) }
        println("example: $line")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manager = CAS.buildManager()
            .withManagerId("demo")
            .withTestAdMode(true)
            .withCompletionListener {
                print("initialized: error=${it.error} manager=${it.manager.getManagerID()}")
            }
            .initialize(this)
    }
}
