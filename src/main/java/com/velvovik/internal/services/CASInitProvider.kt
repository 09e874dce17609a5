/*
 * A ContentProvider that Android creates when the app process starts, used only as a hook to set
 * SessionServices.contextService. onCreate returns true so the provider counts as loaded, then
 * does the setup on a new background thread. A context that is not an Application skips the setup.
 * The query, insert, update, delete and getType methods do nothing and return null or 0.
 */
package com.velvovik.internal.services

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

public class CASInitProvider() : ContentProvider() {

    override fun onCreate() = true.also {
        (context as? Application)?.let { app ->
            Thread {
                initServices(app)
            }.start()
        }
    }

    private fun initServices(application: Application) {
        // Skipped when lifecycle callbacks are already registered.
        if (SessionServices.lifecycleCallbacks != null) return

        SessionServices.contextService = SessionServices.contextServiceFor(application)
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
