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
                ?: Draft(drafts.size + 1L, owner).also { drafts += it }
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
    }
}
