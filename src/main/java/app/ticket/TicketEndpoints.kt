/*
 * Collects the ticket service's endpoint URLs, shared constants, and helpers that build OkHttp
 * request parts and reformat dates. Most URLs are built once, in textual order, when the object
 * first initializes, by appending a path to getSmartgovUrl() or getAntrianMandiriUrl(). The image
 * upload URL has a getter instead, so it is rebuilt from ServerSettings.baseUrl() on every read.
 * The two category helpers read their base URL from PreferenceStore on each call and fall back to
 * a built-in address chosen by buildFlavor.
 */
package app.ticket

import android.text.TextUtils
import app.dispatch.PreferenceStore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.getAntrianMandiriUrl
import kotlinx.coroutines.getSmartgovUrl

object TicketEndpoints {
    // build flavor
    private const val buildFlavor = "prod"

    // BUAT TIKET
    val createTicketUrl = getSmartgovUrl() + "tickets/create"

    init {
        // base URL resolved without building an endpoint
        getSmartgovUrl()
    }
    val cancelTicketUrl = getSmartgovUrl() + "tickets/cancel"
    // LIHAT PERMOHONAN SAYA
    val myTicketsUrl = getSmartgovUrl() + "tickets/permohonan-saya"
    // LIHAT DAFTAR PERMOHONAN
    val allTicketsUrl = getSmartgovUrl() + "tickets/daftar-permohonan"

    init {
        getSmartgovUrl()
        getSmartgovUrl()
        getSmartgovUrl()
    }
    // DETAIL PERMOHONAN
    val ticketDetailUrl = getSmartgovUrl() + "tickets/detail/"

    init {
        getSmartgovUrl()
        getSmartgovUrl()
    }
    // BUAT KOMENTAR
    val createCommentUrl = getSmartgovUrl() + "comments/create"

    init {
        getSmartgovUrl()
    }
    // LIHAT DAFTAR NOTIFIKASI (CITIZEN)
    val citizenNotificationsUrl = getSmartgovUrl() + "notifications/citizen"
    // LIHAT DAFTAR NOTIFIKASI (PEGAWAI)
    val employeeNotificationsUrl = getSmartgovUrl() + "notifications/pegawai"
    // BACA NOTIFIKASI
    val readNotificationsUrl = getSmartgovUrl() + "notifications/read"
    val readNotificationByIdUrl = getSmartgovUrl() + "notifications/read/byid"

    init {
        getSmartgovUrl()
    }
    // LIHAT TIKET (CITIZEN)
    val citizenTicketsUrl = getSmartgovUrl() + "tickets/get-ticket-citizen"
    // LIHAT RIWAYAT TIKET
    val ticketHistoriesUrl = getSmartgovUrl() + "tickets/histories"

    init {
        getSmartgovUrl()
        getSmartgovUrl()
    }
    // UPLOAD GAMBAR
    val imageUploadUrl get() = app.network.ServerSettings.baseUrl() + "_api/img2trx"

    val ticketCountsUrl = getSmartgovUrl() + "tickets/counts"

    init {
        getSmartgovUrl()
    }
    /**
     * Queue and holiday endpoints are built on the getAntrianMandiriUrl() base, not the smartgov
     * one.
     */
    val queueScheduleUrl =  getAntrianMandiriUrl() + "antrian/current-date-schedules"
    val holidayScheduleUrl = getAntrianMandiriUrl() + "configurations/kalender/hari-libur-by-ticket-category"

    val trackingTicketsUrl = getSmartgovUrl() + "tracking/tickets"

    const val typeTicket = 1
    const val typeComment = 1
    const val typeNotification = 1
    const val typeAttachment = 1
    const val statusOpen = 2
    const val statusClosed = 4
    const val pageFirst = 1
    /**
     * reformatDate formats with this locale, so MMMM in dateLongFormat gives full Indonesian month
     * names.
     */
    val localeIndonesia = Locale("id", "ID")
    const val dateLongFormat = "dd MMMM yyyy"
    const val dateIsoFormat = "yyyy-MM-dd"
    const val timeShortFormat = "HH:mm"
    const val timeLongFormat = "HH:mm:ss"
    /** The comment type that notifies the ticket's officers. */
    const val TYPE_NOTIFICATION = 1
    /** How the form builder keeps a date answer. */
    const val dateShortFormat = dateIsoFormat
    const val emptyServiceMessage = "Tidak ada pelayanan"
    const val searchTicketPrefix = "SEARCH_TICKET_"
    const val roleCitizen = 1
    const val roleOfficer = 2
    const val roleAdmin = 3
    const val priorityLow = 1
    const val priorityHigh = 2
    const val sortDefault = 1
    const val apiVersion = "2"
    const val mediaExistsMessage = "terdapat data media"
    const val showEmptyDescriptionKey = "SHOW_EMPTY_DESCRIPTION_FUCTION"
    //helper methods
    fun getTicketCategoriesUlr(kabupatenKotaId: Int): String {
        // A stored base URL takes precedence over the built-in addresses, and it is read again on
        // every call.
        var baseUrl = PreferenceStore.getString("URL_TARGET_SMARTGOV_LITE")
        // TextUtils.isEmpty is true for both null and "", so either one triggers the fallback.
        if (TextUtils.isEmpty(baseUrl)) {
            // buildFlavor is the constant "prod", so this expression yields the last address.
            baseUrl = if (buildFlavor == "dev") {
                "https://test-ticket-api.service.example/"
            } else if (buildFlavor == "demo") {
                "https://demo.api.lite.service.example/"
            } else {
                "https://ticket-api.service.example/"
            }
        }
        // The path is appended with no separator, so the base must end in "/". For example, id 12
        // gives "<base>citizen/kabupatenkota/12/ticket-categories".
        return "${baseUrl}citizen/kabupatenkota/${kabupatenKotaId}/ticket-categories"
    }

    /**
     * Uses the same preference key and the same fallback as getTicketCategoriesUlr.
     */
    fun getAttachmentFormUrl(categoryId: Int): String {
        var baseUrl = PreferenceStore.getString("URL_TARGET_SMARTGOV_LITE")
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = if (buildFlavor == "dev") {
                "https://test-ticket-api.service.example/"
            } else if (buildFlavor == "demo") {
                "https://demo.api.lite.service.example/"
            } else {
                "https://ticket-api.service.example/"
            }
        }
        return "${baseUrl}ticket-categories/${categoryId}/ticket-attachment-configuration-form-builder"
    }

    /**
     * Sends the number as decimal text; for example, 42 becomes the text/plain body "42".
     */
    fun createIntRequestBody(value: Int): RequestBody {
        return createStringRequestBody("${value}")
    }

    fun createStringRequestBody(value: String): RequestBody {
        return value.toRequestBody("text/plain".toMediaType())
    }

    /**
     * Returns null if any argument is empty. Otherwise it parses the value with inputFormat and
     * formats the result with outputFormat. For example, dateIsoFormat input and dateLongFormat
     * output turn year-month-day text into day, month name and year.
     */
    fun reformatDate(value: String, inputFormat: String, outputFormat: String): String? {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(inputFormat) || TextUtils.isEmpty(outputFormat)) {
            return null
        }
        // The original text is kept, so a parse failure returns the input unchanged.
        var result = value
        var inputFormatter = SimpleDateFormat(inputFormat, localeIndonesia)
        try {
            val output = inputFormatter.parse(value)
            result = SimpleDateFormat(
                    outputFormat,
                    localeIndonesia
            ).format(output)

        } catch (e: ParseException) {
            // The failure is only printed, so callers cannot tell it apart from a value that was
            // already formatted.
            e.printStackTrace()
        }
        return result
    }

    /**
     * An empty path gives null, so callers can skip the optional part.
     */
    fun createFilePart(partName: String, filePath: String): MultipartBody.Part? {
        return if (TextUtils.isEmpty(filePath) || filePath.equals("")) {
            null
        } else {
            val file = File(filePath)
            // OkHttp reads the file only when the body is written, so a missing file fails at send
            // time rather than here.
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
            // partName becomes the form field, and the file's last path segment becomes the
            // filename.
            MultipartBody.Part.createFormData(partName, file.name, requestFile)
        }
    }
}
