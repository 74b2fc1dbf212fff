/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the local governments
 * with their application modules, the blog (categories, posts, create and update, a post's page on
 * the site) and the ticket categories' operational hours. Seed data: the local governments, two blog categories, a few
 * posts and opening hours; posts that the app creates or updates join them.
 */
package stubs.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeUtilsEndpoints : Endpoints {

    val localGovernments = mutableListOf(
        area(1, 71, "Kota Metro", "PBB", "PBB_BILL", "BPHTB"),
        area(2, 72, "Kabupaten Lampung Timur", "PBB"),
        area(3, 16, "Kota Bogor", "PBB", "BPHTB"),
        area(4, 73, "Kabupaten Pesawaran")
    )

    val categories = mutableListOf(
        linkedMapOf<String, Any?>("id" to 1, "nama" to "News"),
        linkedMapOf<String, Any?>("id" to 2, "nama" to "Announcement")
    )

    val posts = mutableListOf<MutableMap<String, Any?>>()

    /** Opening hours by ticket category id. */
    val hours = mutableMapOf(
        1 to listOf(hour("Monday", "08:00", "16:00"), hour("Friday", "08:00", "11:30"))
    )

    init {
        post(71, 1, "Tax office opening hours", "2026-12-01 08:00:00", "The office is open on weekdays.")
        post(71, 2, "PBB payments now online", "2026-12-10 09:30:00", "Pay your PBB bill from the app.")
        post(72, 1, "New service counter", "2026-11-20 10:00:00", "A new counter opens next month.")
    }

    override fun register(routes: Routes) {
        routes.get("api/local-governments") { Reply.ok(localGovernments.sortedBy { it["name"] as String }) }
        routes.get("api/taxpayer/blog-categories") { Reply.ok(categories) }
        routes.get("api/taxpayer/blog") { call ->
            // filter[] is "kabupaten_kota_id:<id>" or "category:<id>"
            val filter = call.query("filter[]").orEmpty()
            val key = filter.substringBefore(':')
            val value = filter.substringAfter(':', "").toIntOrNull()
            val found = posts.filter {
                when (key) {
                    "kabupaten_kota_id" -> it["kabupatenKotaId"] == value
                    "category" -> value == null || it["categoryId"] == value
                    else -> true
                }
            }.sortedByDescending { it["createdAt"] as String }
            val size = call.query("page[size]")?.toIntOrNull() ?: 25
            val page = call.query("page[number]")?.toIntOrNull() ?: 1
            Reply.ok(found.drop((page - 1) * size).take(size))
        }
        routes.get("api/taxpayer/blog/id/{id}") { call ->
            Reply.ok(listOfNotNull(posts.firstOrNull { "${it["id"]}" == call.param("id") }))
        }
        // The site's page of a post (the blog detail's web view): its title and content.
        routes.get("blog/read/{id}/{slug}") { call ->
            val post = posts.firstOrNull { "${it["id"]}" == call.param("id") }
                ?: throw HttpFailure(404, "Blog not found")
            val title = escape("${post["title"]}")
            Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                "<body><h1>$title</h1>${post["content"]}</body></html>")
        }
        routes.post("api/taxpayer/blog") { call ->
            call.requireUser()
            val post = post(
                call.field("kabupaten_kota_id")?.toIntOrNull() ?: 0,
                category(call),
                call.required("title"),
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
                call.required("content")
            )
            post["visibility"] = call.field("visibility")
            call.files["image"]?.let { post["thumbnailPath"] = "uploads/" + it.fileName }
            Reply.ok(post)
        }
        routes.put("api/taxpayer/blog/{id}") { call ->
            call.requireUser()
            val post = posts.firstOrNull { "${it["id"]}" == call.param("id") }
                ?: throw HttpFailure(404, "Blog not found")
            post["categoryId"] = category(call)
            post["title"] = call.required("title")
            post["content"] = call.required("content")
            post["status"] = call.field("status")?.toIntOrNull() ?: post["status"]
            post["visibility"] = call.field("visibility")
            call.files["image"]?.let { post["thumbnailPath"] = "uploads/" + it.fileName }
            Reply.ok(post)
        }
        routes.get("api/operational-hours") { call ->
            val id = call.query("ticketcategoryid")?.toIntOrNull()
            val list = hours[id]
            if (list.isNullOrEmpty()) Reply.refuse("Operational hours not found") else Reply.ok(list)
        }
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun category(call: Call): Int {
        val id = call.required("category_id").toIntOrNull()
        if (categories.none { it["id"] == id }) throw HttpFailure(400, "Unknown blog category")
        return id!!
    }

    private fun post(kabupatenKotaId: Int, categoryId: Int, title: String, createdAt: String, content: String): MutableMap<String, Any?> {
        val post = linkedMapOf<String, Any?>(
            "id" to (posts.maxOfOrNull { it["id"] as Int } ?: 0) + 1,
            "title" to title,
            "content" to content,
            "thumbnailPath" to null,
            "createdAt" to createdAt,
            "status" to STATUS_PUBLISHED,
            "categoryId" to categoryId,
            "kabupatenKotaId" to kabupatenKotaId
        )
        posts += post
        return post
    }

    private companion object {
        const val STATUS_PUBLISHED = 1

        fun area(id: Int, kabupatenKotaId: Int, name: String, vararg modules: String) = linkedMapOf<String, Any?>(
            "id" to id,
            "kabupatenKotaId" to kabupatenKotaId,
            "name" to name,
            "applicationModules" to modules.map { mapOf("code" to it) }
        )

        fun hour(day: String, open: String, close: String) =
            linkedMapOf<String, Any?>("hari" to day, "jamBuka" to open, "jamTutup" to close)
    }
}
