/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the drafts of the
 * request form (a service's form saved unsent, with its answers), as api.LoketApiService sends
 * and reads them. Each draft belongs to the signed-in user who saved it.
 */
package stubs.server

import com.google.gson.JsonParser

class FormDraftEndpoints : Endpoints {

    class Draft(val id: Long, val owner: String) {
        var title = ""
        var serviceId = 0
        var dinasId = 0
        var data = ""
        var form: Any? = null
        var files = listOf<String>()
    }

    val drafts = mutableListOf<Draft>()

    override fun register(routes: Routes) {
        // multipart: draft_id (0 for a new draft), title, category_id (the service), dinas_id, data, form (JSON), files[i]
        routes.post("drafts/save") { call ->
            val owner = call.requireUser()
            val title = call.field("title").orEmpty()
            if (title.isBlank()) return@post Reply.refuse("A draft needs a title")
            val id = call.field("draft_id")?.toLongOrNull() ?: 0
            val draft = drafts.firstOrNull { it.id == id && it.owner == owner }
                ?: Draft((drafts.maxOfOrNull { it.id } ?: 0) + 1, owner).also { drafts += it }
            draft.title = title
            draft.serviceId = call.field("category_id")?.toIntOrNull() ?: 0
            draft.dinasId = call.field("dinas_id")?.toIntOrNull() ?: 0
            draft.data = call.field("data").orEmpty()
            draft.form = call.field("form")?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
            draft.files = call.files.values.map { it.fileName }
            Reply.ok(draft.id)
        }
        routes.get("drafts/{id}") { call ->
            val owner = call.requireUser()
            val draft = drafts.firstOrNull { "${it.id}" == call.param("id") && it.owner == owner }
                ?: throw HttpFailure(404, "Draft not found")
            Reply.ok(linkedMapOf(
                "draftDomainDao" to linkedMapOf("id" to draft.id, "serviceId" to draft.serviceId, "serviceName" to draft.title, "title" to draft.title, "data" to draft.data),
                "formResult" to draft.form,
                "attachments" to draft.files.map { linkedMapOf("filePath" to it) },
                "dinasId" to draft.dinasId,
            ))
        }
        // the user's drafts, newest first, by area (of the draft's service) and title
        routes.get("drafts") { call ->
            val user = call.requireUser()
            val area = call.query("kabupaten_kota_id")?.toIntOrNull()
            val q = call.query("q").orEmpty()
            val size = call.query("size")?.toIntOrNull() ?: 30
            val page = maxOf(1, call.query("page")?.toIntOrNull() ?: 1)
            val mine = drafts.filter { d -> d.owner == user && d.title.contains(q, true) && (area == null || service(d.serviceId)?.get("kabupatenKotaId") == area) }
            Reply.ok(mine.reversed().drop((page - 1) * size).take(size).map {
                linkedMapOf("id" to it.id, "serviceId" to it.serviceId, "serviceName" to service(it.serviceId)?.get("name"), "title" to it.title, "data" to it.data)
            })
        }
        routes.post("drafts/delete") { call ->
            val user = call.requireUser()
            val id = call.required("draft_id").toLong()
            if (!drafts.removeAll { it.id == id && it.owner == user }) throw HttpFailure(404, "Draft not found")
            Reply.ok(true)
        }
    }

    private fun service(id: Int) = BackendServer.area(GarrodorEndpoints::class.java).categories.firstOrNull { it["id"] == id }
}
