/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the signed-in user's
 * favourites that app.domain.draft.FavoriteService calls (its drafts are FormDraftEndpoints').
 * Each belongs to the user who saved it; nothing is seeded.
 */
package stubs.server

class FavoriteEndpoints : Endpoints {

    /**
     * What AllaToApi.addAllaTo sends: a created request's favourite has the service's name as name,
     * the regency or city as level and the service's department as parentLevel.
     */
    class Favorite(val id: Int, val owner: String, val code: String, val name: String, val level: Int, val parentCode: String, val parentLevel: Int)

    val favorites = mutableListOf<Favorite>()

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
    }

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
