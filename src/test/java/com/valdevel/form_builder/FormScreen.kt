/*
 * open starts the app for area 71 and stores a signed-in token. It appends to the stub server a
 * copy of the chosen seed service as service 201 in area 71, replacing its elements when any are
 * given. It then opens the request form for 201 and waits until the form model is loaded. element,
 * options and group build maps in the shape the server serves, so a test can list elements by id,
 * type and label.
 */
package com.valdevel.form_builder

import app.dispatch.PreferenceStore
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** Starts the app signed in and opens the request form of a service whose served form holds the given elements (none: the seed service's own). */
object FormScreen {
    lateinit var activity: AppActivity
    /**
     * A getter, so each read asks BackendServer again.
     */
    val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    fun open(vararg elements: Map<String, Any?>, service: Int = 0): CreateMyRequestFragment {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 71, name = "Kota Metro"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        // LinkedHashMap copies only the top level, so the seed's nested values stay shared. Only
        // the keys set here differ.
        server.categories += LinkedHashMap(server.categories[service]).apply {
            put("id", 201); put("kabupatenKotaId", 71); if (elements.isNotEmpty()) put("elements", elements.toList())
        }
        val screen = activity.open(R.string.feature_garrodor_create, "Kartu_Keluarga", 10, 201, 3, true, -1) as CreateMyRequestFragment
        waitUntil("the service's form") { screen.formBuilder2 != null }
        return screen
    }

    /** A required, active element as the server serves it. */
    fun element(id: Int, type: Int, label: String, vararg more: Pair<String, Any?>) =
        linkedMapOf("elementId" to id, "type" to type, "label" to label, "presence" to 1, "status" to 1, *more)

    /**
     * Option ids are id * 10 + index, and values are "id;text". For example, options(3, "Toko",
     * "Restoran") gives 30 "30;Toko" and 31 "31;Restoran".
     */
    fun options(id: Int, vararg texts: String) = "options" to texts.mapIndexed { i, text ->
        linkedMapOf("optionId" to id * 10 + i, "value" to "${id * 10 + i};$text", "text" to text, "status" to 1)
    }

    fun group(id: Int, vararg elements: Map<String, Any?>) = "groupBuilder" to linkedMapOf("formId" to id, "status" to 1, "elements" to elements.toList())
}
