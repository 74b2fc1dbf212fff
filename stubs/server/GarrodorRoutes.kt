/*
 * Part of the stand-in for the app's REST backend (see BackendServer.kt): the service-request
 * (ticket) endpoints that app.network.service.GarrodorService calls at the paths of
 * app.ticket.TicketEndpoints. Services, departments and a service's queue are seed data; tickets,
 * their comments, histories and notifications come from what the requests create. Each ticket
 * belongs to the signed-in user who created it.
 */
package stubs.server

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GarrodorEndpoints : Endpoints {

    class Ticket(
        val ticketId: Int, val ticketNumber: String, val owner: String, val category: Map<String, Any?>,
        val kabupatenKotaId: Int, val createdAt: Long, val answers: List<Map<String, Any?>>
    ) {
        var status = NEW
        /** A ticket of a generic-type service: its files open in the file viewer for review and revision. */
        var generic = false
        /** The tax request behind the ticket (a monthly report's id), 0 for none. */
        var smartgovLayananId = 0
        /** The ticket's attachments by the service's attachment id: the last file sent for each. */
        val files = linkedMapOf<Int, String>()
        /** An officer's check of a file, by the service's attachment id: its verificationStatus and note (none: 0). */
        val fileChecks = linkedMapOf<Int, Pair<Int, String?>>()
        /** A queue booking: the day (yyyy-MM-dd) and the id of the session of the service's queue. */
        var queueDate: String? = null
        var queueSession: Int? = null
    }

    class Comment(val id: Int, val ticketId: Int, val name: String, var comment: String, val createdAt: Long, val files: List<String>) {
        var status = 1
    }
    class History(val ticketId: Int, val status: Int, val description: String, val createdAt: Long)
    class Notification(val id: Int, val owner: String, val ticketId: Int, val title: String, val description: String, var isRead: Int = 0)

    /** Seed: the departments and the services each regency or city offers (kabupatenKotaId 1). */
    val opds = mutableListOf(
        linkedMapOf<String, Any?>("opdKabupatenKotaId" to 10, "opdKabupatenKotaName" to "Dinas Kependudukan", "kabupatenKotaId" to "1"),
        linkedMapOf<String, Any?>("opdKabupatenKotaId" to 11, "opdKabupatenKotaName" to "Dinas Perizinan", "kabupatenKotaId" to "1"),
    )
    val categories = mutableListOf(
        category(101, "Kartu Keluarga", 10, "Dinas Kependudukan", 3, "08:00 - 15:00"),
        category(102, "Akta Kelahiran", 10, "Dinas Kependudukan", 5, "08:00 - 15:00"),
        // its form: the request's note and its employees (Karyawan), a repeatable group whose entries open the group form
        category(103, "Izin Usaha", 11, "Dinas Perizinan", 7, "09:00 - 14:00").apply { put("elements", listOf(NOTE,
            linkedMapOf("elementId" to 2, "label" to "Karyawan", "type" to 13, "presence" to 0, "status" to 1, "groupBuilder" to linkedMapOf(
                "formId" to 2, "status" to 1, "elements" to listOf(linkedMapOf("elementId" to 21, "label" to "Nama", "type" to 1, "presence" to 1, "status" to 1)))))) },
    )

    /** Seed: the queues (a service's booking calendar): its sessions, each with its seats, and its holidays. */
    val queues = mutableListOf(
        linkedMapOf<String, Any?>("ticketCategoryId" to 101, "holidays" to listOf<String>(), "sessions" to listOf(
            linkedMapOf("id" to 1, "name" to "Sesi 1", "jamMulai" to "08:00", "jamSelesai" to "10:00", "seats" to 10),
            linkedMapOf("id" to 2, "name" to "Sesi 2", "jamMulai" to "10:00", "jamSelesai" to "12:00", "seats" to 10),
            linkedMapOf("id" to 3, "name" to "Sesi 3", "jamMulai" to "13:00", "jamSelesai" to "15:00", "seats" to 10))),
    )

    val tickets = mutableListOf<Ticket>()
    val comments = mutableListOf<Comment>()
    val histories = mutableListOf<History>()
    val notifications = mutableListOf<Notification>()

    override fun register(routes: Routes) {
        routes.get("citizen/kabupatenkota/{kk}/ticket-categories") { call ->
            val kk = call.param("kk").toIntOrNull()
            val opd = call.query("opd_id")?.toIntOrNull()
            Reply.ok(categories.filter { it["kabupatenKotaId"] == kk && (opd == null || it["dinasId"] == opd) })
        }
        routes.get("citizen/kabupatenkota/{kk}/opds") { call ->
            Reply.ok(opds.filter { it["kabupatenKotaId"] == call.param("kk") })
        }
        routes.get("ticket-categories/{id}/ticket-attachment-configuration-form-builder") { call ->
            val category = findCategory(call.param("id").toIntOrNull())
            Reply.ok(linkedMapOf("categoryId" to category["id"], "formBuilder" to form(category)))
        }
        routes.post("tickets/create", ::createTicket)
        routes.get("tickets/permohonan-saya", ::myTickets)
        routes.get("tickets/counts") { call ->
            val mine = tickets.filter { it.owner == call.requireUser() }
            Reply.ok(STATUSES.associate { "$it" to mine.count { t -> t.status == it } } + ("total" to mine.size))
        }
        routes.get("tickets/detail/{id}") { call -> Reply.ok(json(ownTicket(call, call.param("id").toIntOrNull()))) }
        routes.post("tickets/cancel") { call ->
            val ticket = ownTicket(call, call.required("ticket_id").toIntOrNull())
            if (ticket.status != NEW && ticket.status != PROCESS) return@post Reply.refuse("Ticket can no longer be cancelled", false)
            changeStatus(ticket, CANCELLED, "Permohonan dibatalkan")
            Reply.ok(true)
        }
        routes.get("tickets/histories") { call ->
            val ticket = ownTicket(call, call.query("ticket_id")?.toIntOrNull())
            Reply.ok(histories.filter { it.ticketId == ticket.ticketId }.map {
                linkedMapOf("id" to histories.indexOf(it) + 1, "status" to it.status, "description" to it.description, "createdAt" to it.createdAt)
            })
        }
        routes.post("tickets/attachments/revision") { call ->
            val ticket = ownTicket(call, call.required("ticket_id").toIntOrNull())
            val attachment = call.required("category_attachment_id").toIntOrNull() ?: throw HttpFailure(400, "category_attachment_id")
            val file = call.files.values.firstOrNull() ?: throw HttpFailure(400, "file")
            if (ticket.status != NEW && ticket.status != PROCESS) return@post Reply.refuse("Ticket is closed", false)
            ticket.files[attachment] = file.fileName
            ticket.fileChecks -= attachment
            histories += History(ticket.ticketId, ticket.status, "Lampiran diperbarui", System.currentTimeMillis())
            Reply.ok(true)
        }
        routes.get("comments/ticket/{id}") { call ->
            val ticket = ownTicket(call, call.param("id").toIntOrNull())
            val all = comments.filter { it.ticketId == ticket.ticketId }
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            val limit = call.query("limit")?.toIntOrNull() ?: all.size
            Reply.ok(linkedMapOf("total" to all.size, "comments" to all.drop(offset).take(limit).map { comment(it, call.requireUser()) }))
        }
        routes.post("comments/create") { call ->
            val ticket = ownTicket(call, call.required("ticket_id").toIntOrNull())
            if (ticket.status == APPROVED || ticket.status == REJECTED) return@post Reply.refuse("Ticket is closed", false)
            comments += Comment(comments.size + 1, ticket.ticketId, call.requireUser(), call.required("comment"),
                System.currentTimeMillis(), call.files.values.map { it.fileName })
            Reply.ok(true)
        }
        routes.post("comments/delete") { call ->
            val ticket = ownTicket(call, call.required("ticket_id").toIntOrNull())
            val id = call.required("comment_id").toIntOrNull()
            val comment = comments.firstOrNull { it.id == id && it.ticketId == ticket.ticketId && it.name == call.requireUser() }
                ?: throw HttpFailure(404, "Comment not found")
            comment.status = 0
            comment.comment = COMMENT_DELETED
            Reply.ok(true, COMMENT_DELETED)
        }
        routes.get("notifications/citizen") { call ->
            val mine = notifications.filter { it.owner == call.requireUser() }.reversed()
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            val limit = call.query("limit")?.toIntOrNull() ?: 30
            Reply.ok(mine.drop(offset).take(limit).map {
                linkedMapOf("id" to it.id, "title" to it.title, "description" to it.description,
                    "link" to LINK, "isRead" to it.isRead)
            })
        }
        routes.post("notifications/read/byid") { call ->
            val id = call.required("notification_id").toIntOrNull()
            val notification = notifications.firstOrNull { it.id == id && it.owner == call.requireUser() }
                ?: throw HttpFailure(404, "Notification not found")
            notification.isRead = 1
            Reply.ok(true)
        }
        routes.post("notifications/read") { call ->
            val ticket = ownTicket(call, call.required("ticket_id").toIntOrNull())
            notifications.filter { it.ticketId == ticket.ticketId }.forEach { it.isRead = 1 }
            Reply.ok(true)
        }
        routes.get("tracking/tickets") { call ->
            val number = call.query("ticketNumber").orEmpty().trim()
            val ticket = tickets.firstOrNull { it.ticketNumber.equals(number, true) }
                ?: return@get Reply.refuse("Ticket not found")
            Reply.ok(linkedMapOf("ticketStatus" to ticket.status, "ticketNumber" to ticket.ticketNumber,
                "categoryName" to ticket.category["name"], "pemohon" to ticket.owner,
                "createdAt" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(ticket.createdAt)))
        }
        routes.post("tickets/{id}/files") { call ->
            val ticket = ownTicket(call, call.param("id").toIntOrNull())
            if (call.files.isEmpty()) return@post Reply.refuse("No file", false)
            call.files.forEach { (part, file) ->
                val index = part.substringAfter('[').substringBefore(']')
                ticket.files[call.field("category_attachment_id[$index]")?.toIntOrNull() ?: (ticket.files.size + 1)] = file.fileName
            }
            Reply.ok(true)
        }
        // filter[] is sent twice (the department, then the service): the service's is the last.
        routes.get("antrian/antrian/current-date-schedules") { call ->
            val queue = queueOf(call.query("filter[]")?.toIntOrNull()) ?: return@get Reply.ok(emptyList<Any>())
            val date = call.query("date").orEmpty()
            if (holiday(queue, date)) return@get Reply.ok(emptyList<Any>())
            Reply.ok(sessions(queue).map { it + ("statusAntrian" to if (seatsLeft(queue, date, it)) SESSION_OPEN else SESSION_FULL) - "seats" })
        }
        // The service's next seven days, holidays (weekends and the queue's own) marked 1; none without a queue.
        routes.get("antrian/configurations/kalender/hari-libur-by-ticket-category") { call ->
            val queue = queueOf(findCategory(call.query("ticketCategoryId")?.toIntOrNull())["id"] as Int)
                ?: return@get Reply.ok(emptyList<Any>())
            val day = Calendar.getInstance()
            Reply.ok((0 until 7).map {
                val date = DAY.format(day.time).also { day.add(Calendar.DATE, 1) }
                linkedMapOf("fullDate" to date, "status" to if (holiday(queue, date)) 1 else 0)
            })
        }
    }

    /** Multipart: ticket_category_id, kabupaten_kota_id, and element_id[i] / value[i] per answer. */
    private fun createTicket(call: Call): Reply {
        val owner = call.requireUser()
        val category = findCategory((call.field("ticket_category_id") ?: call.field("category_id"))?.toIntOrNull())
        val answers = generateSequence(0) { it + 1 }.takeWhile { call.field("element_id[$it]") != null }.map {
            linkedMapOf<String, Any?>("elementId" to call.field("element_id[$it]")?.toIntOrNull(), "value" to call.field("value[$it]"))
        }.toList()
        val form = form(category)
        @Suppress("UNCHECKED_CAST")
        for (element in form["elements"] as List<Map<String, Any?>>) {
            // a group (its rows) is answered by its fields
            val ids = ((element["groupBuilder"] as? Map<*, *>)?.get("elements") as? List<Map<*, *>>)?.map { it["elementId"] } ?: listOf(element["elementId"])
            val answer = answers.firstOrNull { it["elementId"] in ids }?.get("value")?.toString()
            if (element["presence"] == 1 && answer.isNullOrBlank()) return Reply.refuse("${element["label"]} is required")
        }
        // A queue slot, when one is sent: an open day of the service's queue and a session with a seat left.
        val date = call.field("queue_date")
        val session = call.field("queue_session_id")?.let { id ->
            val queue = queueOf(category["id"] as Int) ?: return Reply.refuse("Service has no queue")
            sessions(queue).firstOrNull { "${it["id"]}" == id }?.takeIf { date != null && !holiday(queue, date) }
                ?.also { if (!seatsLeft(queue, date!!, it)) return Reply.refuse("Session is full") } ?: return Reply.refuse("No such session")
        }
        val id = tickets.size + 1
        val now = System.currentTimeMillis()
        val number = String.format(Locale.US, "SG-%s-%06d", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now), id)
        val ticket = Ticket(id, number, owner, category, category["kabupatenKotaId"] as Int, now, answers)
        if (session != null) ticket.apply { queueDate = date; queueSession = session["id"] as Int }
        tickets += ticket
        histories += History(id, NEW, "Permohonan dibuat", now)
        notifications += Notification(notifications.size + 1, owner, id, "Permohonan $number", "Permohonan ${category["name"]} telah diterima")
        return Reply.ok(linkedMapOf("ticketId" to id, "qRCode" to number))
    }

    /** ?search matches the number or the service name; page (from 1) and limit page the newest first. */
    private fun myTickets(call: Call): Reply {
        val owner = call.requireUser()
        val search = call.query("search").orEmpty().trim()
        val page = (call.query("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val limit = (call.query("limit")?.toIntOrNull() ?: 10).coerceAtLeast(1)
        val found = tickets.filter { it.owner == owner }.filter {
            search.isEmpty() || it.ticketNumber.contains(search, true) || "${it.category["name"]}".contains(search, true)
        }.sortedByDescending { it.ticketId }
        return Reply.ok(found.drop((page - 1) * limit).take(limit).map(::json))
    }

    /** An officer's decision on a ticket (tests play the officer): records history and notifies. */
    fun changeStatus(ticket: Ticket, status: Int, description: String) {
        ticket.status = status
        histories += History(ticket.ticketId, status, description, System.currentTimeMillis())
        notifications += Notification(notifications.size + 1, ticket.owner, ticket.ticketId, "Permohonan ${ticket.ticketNumber}", description)
    }

    /**
     * An officer's check of a ticket's file (tests play the officer): its verificationStatus (1 rejected, to be
     * revised by the user in the file viewer; 2 revision) and note; a revision sent by the user resets it to 0.
     */
    fun checkFile(ticket: Ticket, attachmentId: Int, verificationStatus: Int, note: String?) {
        ticket.fileChecks[attachmentId] = verificationStatus to note
    }

    private fun ownTicket(call: Call, id: Int?): Ticket {
        val owner = call.requireUser()
        return tickets.firstOrNull { it.ticketId == id && it.owner == owner } ?: throw HttpFailure(404, "Ticket not found")
    }

    private fun findCategory(id: Int?) = categories.firstOrNull { it["id"] == id } ?: throw HttpFailure(404, "Service not found")

    private fun queueOf(serviceId: Int?) = queues.firstOrNull { it["ticketCategoryId"] == serviceId }

    @Suppress("UNCHECKED_CAST")
    private fun sessions(queue: Map<String, Any?>) = queue["sessions"] as List<Map<String, Any?>>

    private fun holiday(queue: Map<String, Any?>, date: String): Boolean {
        val day = Calendar.getInstance().apply { time = runCatching { DAY.parse(date) }.getOrNull() ?: return true }.get(Calendar.DAY_OF_WEEK)
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY || date in (queue["holidays"] as List<*>)
    }

    /** Whether the session still has a seat that day: its open bookings are fewer than its seats. */
    private fun seatsLeft(queue: Map<String, Any?>, date: String, session: Map<String, Any?>) = tickets.count {
        it.category["id"] == queue["ticketCategoryId"] && it.queueDate == date && it.queueSession == session["id"] && it.status != CANCELLED
    } < session["seats"] as Int

    /** The ticket as TicketDomainDao reads it; countQueue is the open tickets of its service ahead of it. */
    private fun json(ticket: Ticket): Map<String, Any?> = linkedMapOf(
        "ticketId" to ticket.ticketId, "ticketNumber" to ticket.ticketNumber, "createdAt" to ticket.createdAt,
        "kabupatenKotaName" to "Kota Contoh", "category" to ticket.category["name"],
        "ticketCategoryId" to ticket.category["id"], "opdId" to ticket.category["dinasId"], "estimation" to ticket.category["estimation"],
        "status" to ticket.status, "code" to ticket.category["code"], "withCommunication" to 1,
        "countQueue" to tickets.count {
            it.ticketId < ticket.ticketId && it.category["id"] == ticket.category["id"] && (it.status == NEW || it.status == PROCESS)
        },
        "descriptionOnDetail" to ticket.answers.joinToString("\n") { "${it["value"]}" },
        "formBuilderResult" to answered(ticket),
        "isGenericType" to ticket.generic,
        "smartgovLayananId" to ticket.smartgovLayananId,
        // The services a ticket may go on with: the ids its service lists under "chain".
        "categoryChain" to (ticket.category["chain"] as? List<*>).orEmpty().map { linkedMapOf("ticketCategoryId" to it) },
        "files" to ticket.files.map { (id, name) -> linkedMapOf("id" to id, "typeName" to "Lampiran $id", "fileName" to name, "filePath" to BackendServer.url + "uploads/" + name,
            "verificationStatus" to (ticket.fileChecks[id]?.first ?: 0), "note" to ticket.fileChecks[id]?.second,
            // A service may offer a template for an attachment: its "templates" by attachment id.
            "templateFilePath" to (ticket.category["templates"] as? Map<*, *>)?.get(id)?.let { BackendServer.url + "templates/" + it }) },
    ) + queueCard(ticket)

    /**
     * A queue booking gives the ticket its queue card: the day, the session's hours, a queue code
     * and the QR code (Base64 PNG) of the ticket number.
     */
    private fun queueCard(ticket: Ticket): Map<String, Any?> {
        val queue = queueOf(ticket.category["id"] as Int) ?: return emptyMap()
        val session = sessions(queue).firstOrNull { it["id"] == ticket.queueSession } ?: return emptyMap()
        return linkedMapOf(
            "jenisLayanan" to QUEUE_SERVICE, "queueTanggal" to ticket.queueDate,
            "queueJamMulai" to session["jamMulai"], "queueJamSelesai" to session["jamSelesai"],
            "queueZonaWaktu" to "WIB", "additionalCode" to "A-%03d".format(ticket.ticketId),
            "qrCode" to TaxPaymentEndpoints.pngBase64(ticket.ticketNumber),
        )
    }

    /** The service's form with the ticket's answers (each element's elementResult). */
    @Suppress("UNCHECKED_CAST")
    private fun answered(ticket: Ticket): Map<String, Any?> = form(ticket.category).let { form ->
        form + ("elements" to (form["elements"] as List<Map<String, Any?>>).map { element ->
            val value = ticket.answers.firstOrNull { it["elementId"] == element["elementId"] }?.get("value")
            element + ("elementResult" to linkedMapOf("id" to element["elementId"], "elementId" to element["elementId"],
                "question" to element["label"], "rawValue" to value, "value" to value, "type" to element["type"]))
        })
    }

    private fun comment(comment: Comment, viewer: String) = linkedMapOf(
        "id" to comment.id, "ticketId" to comment.ticketId, "commentId" to comment.id, "name" to comment.name,
        "comment" to comment.comment, "createdAt" to comment.createdAt, "status" to comment.status,
        "showDeleteAction" to (comment.status == 1 && comment.name == viewer),
        "attachments" to comment.files.map { linkedMapOf("filePath" to it) },
    )

    /** Each service asks for one required text answer, unless it names its own elements. */
    private fun form(category: Map<String, Any?>): Map<String, Any?> = linkedMapOf(
        "formId" to category["id"], "name" to category["name"], "title" to category["name"],
        "status" to 1,
        "elements" to (category["elements"] ?: listOf(NOTE)),
    )

    private fun category(id: Int, name: String, opd: Int, opdName: String, estimation: Int, hours: String) =
        linkedMapOf<String, Any?>(
            "id" to id, "name" to name, "code" to "SRV$id", "type" to 1, "dinasId" to opd, "estimation" to estimation,
            "tipeLayanan" to 1, "initial" to name.take(2).uppercase(), "description" to "Layanan $name",
            "opdName" to opdName, "jamOperasional" to hours, "kabupatenKotaId" to 1,
        )

    companion object {
        const val NEW = 0
        const val PROCESS = 1
        const val APPROVED = 2
        const val REJECTED = 3
        const val CANCELLED = 6
        val STATUSES = listOf(NEW, PROCESS, APPROVED, REJECTED, 5, CANCELLED)
        /** statusAntrian of a session with seats left (app.ticket.TicketEndpoints.roleOfficer), and of a full one. */
        const val SESSION_OPEN = 2
        const val SESSION_FULL = 0
        val DAY = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        /** jenisLayanan of a queue booking (app.ticket.TicketConstants.SERVICE_TYPE_QUEUE). */
        const val QUEUE_SERVICE = 2
        /** A service's one required text answer. */
        val NOTE = linkedMapOf<String, Any?>("elementId" to 1, "label" to "Keterangan", "type" to 1, "presence" to 1, "status" to 1)
        const val COMMENT_DELETED = "Komentar telah dihapus"
        /** Where a ticket notification leads: the user's requests. */
        const val LINK = "metro://garrodor/my_request"
    }
}
