/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the signed-in user's
 * favourites and drafts that app.domain.draft.FavoriteService calls (and the draft save of
 * api.LoketApiService). Each belongs to the user who saved it; nothing is seeded.
 */
package stubs.server

class FavoriteEndpoints : Endpoints {

    /**
     * What AllaToApi.addAllaTo sends: a created request's favourite has the service's name as name,
     * the regency or city as level and the service's department as parentLevel.
     */
    class Favorite(val id: Int, val owner: String, val code: String, val name: String, val level: Int, val parentCode: String, val parentLevel: Int)
    class Draft(val id: Long, val owner: String, val serviceId: Int, val title: String, val data: String) {
        /** The request form as saved (its answers), the department (queue) and the files' names. */
        var form: Any? = null
        var dinasId = 0
        var files = listOf<String>()
    }

    val favorites = mutableListOf<Favorite>()
    val drafts = mutableListOf<Draft>()

    override fun register(routes: Routes) {
        routes.get("favorites") { call ->
            val user = call.requireUser()
            val area = call.query("kabupaten_kota_id")?.toIntOrNull()
            Reply.ok(favorites.filter { it.owner == user && (area == null || it.level == area) }.map(::json))
        }
        routes.post("favorites/save") { call ->
            val saved = Favorite(favorites.size + 1, call.requireUser(), call.required("code"), call.required("name"),
                call.required("level").toInt(), call.field("parent_code").orEmpty(), call.field("parent_level")?.toIntOrNull() ?: 0)
            // the same favourite saved again is kept once
            if (favorites.none { it.owner == saved.owner && it.code == saved.code && it.name == saved.name && it.level == saved.level && it.parentLevel == saved.parentLevel }) favorites += saved
            Reply.ok(true)
        }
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
        routes.post("drafts/save") { call ->
            val user = call.requireUser()
            val id = call.field("draft_id")?.toLongOrNull()?.takeIf { old -> drafts.any { it.id == old && it.owner == user } }
            drafts.removeAll { it.id == id }
            val draft = Draft(id ?: ((drafts.maxOfOrNull { it.id } ?: 0) + 1), user, call.field("category_id")?.toIntOrNull() ?: 0,
                call.required("title"), call.field("data").orEmpty())
            draft.form = call.field("form")?.takeIf { it.isNotBlank() }?.let { com.google.gson.JsonParser.parseString(it) }
            draft.dinasId = call.field("dinas_id")?.toIntOrNull() ?: 0
            draft.files = call.files.values.map { it.fileName }
            drafts += draft
            Reply.ok(draft.id)
        }
        // one draft with its form, as the request form reopens it
        routes.get("drafts/{id}") { call ->
            val user = call.requireUser()
            val draft = drafts.firstOrNull { "${it.id}" == call.param("id") && it.owner == user } ?: throw HttpFailure(404, "Draft not found")
            Reply.ok(linkedMapOf(
                "draftDomainDao" to linkedMapOf("id" to draft.id, "serviceId" to draft.serviceId, "serviceName" to draft.title, "title" to draft.title, "data" to draft.data),
                "formResult" to draft.form, "attachments" to draft.files.map { linkedMapOf("filePath" to it) }, "dinasId" to draft.dinasId,
            ))
        }
        routes.post("drafts/delete") { call ->
            val user = call.requireUser()
            val id = call.required("draft_id").toLong()
            if (!drafts.removeAll { it.id == id && it.owner == user }) throw HttpFailure(404, "Draft not found")
            Reply.ok(true)
        }
    }

    private fun service(id: Int) = BackendServer.area(GarrodorEndpoints::class.java).categories.firstOrNull { it["id"] == id }

    /** A favourite of a known service opens that service's request form (the app's route to it). */
    private fun json(favorite: Favorite): Map<String, Any?> {
        val url = BackendServer.area(GarrodorEndpoints::class.java).categories.firstOrNull {
            it["name"] == favorite.name && (it["dinasId"] == favorite.parentLevel || it["id"] == favorite.parentLevel)
        }?.let {
            "metro://garrodor/create/${("" + it["name"]).replace(" ", "_")}/${it["dinasId"]}/${it["id"]}/${it["estimation"]}/true/-1"
        }
        return linkedMapOf("id" to favorite.id, "name" to favorite.name, "url" to url, "kabkotId" to favorite.level)
    }
}
