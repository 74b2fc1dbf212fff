/*
 * Declares the Retrofit endpoints the app calls for tickets, comments, notifications, categories,
 * forms, drafts, holidays, queue sessions and receipt scanning. Every method takes the full
 * request address through @Url, so the caller picks each endpoint at call time, and the client's
 * base URL only resolves relative values. All methods are suspend functions returning Response, so
 * a non-2xx status reaches the caller as a Response to check with isSuccessful and errorBody
 * rather than as a thrown exception; network and conversion failures still throw. Headers come in
 * per call as a map, on every method except scanReceipt.
 */
package app.network.service

import co.id.valdevel.data_garrodor.networking.response.CategoryByKabKotaResponse
import co.id.valdevel.data_garrodor.networking.response.CommentsResponse
import co.id.valdevel.data_garrodor.networking.response.CreateTicketResponse
import co.id.valdevel.data_garrodor.networking.response.FormBuilderAttachmentResponse
import co.id.valdevel.data_garrodor.networking.response.HolidaysResponse
import co.id.valdevel.data_garrodor.networking.response.MessageBooleanResponse
import co.id.valdevel.data_garrodor.networking.response.NotificationResponse
import co.id.valdevel.data_garrodor.networking.response.OpdResponse
import co.id.valdevel.data_garrodor.networking.response.QueueSessionResponse
import co.id.valdevel.data_garrodor.networking.response.TicketHistoryResponse
import co.id.valdevel.data_garrodor.networking.response.TicketResponse
import co.id.valdevel.data_garrodor.networking.response.TicketsResponse
import co.lorrevan.PublicSearchTicketResponse
import co.lorrevan.SnapstrukOCRResponse
import com.valdevel.component_base_network.response.BooleanResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface GarrodorService {

    /**
     * Each entry of queryParams becomes one query parameter, and an empty map adds none.
     */
    @GET
    suspend fun getTickets(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryParams: Map<String, String>
    ): Response<TicketsResponse>

    @GET
    suspend fun getPublicSearchTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("ticketNumber") ticketNumber: String
    ): Response<PublicSearchTicketResponse>

    /**
     * The ticket is chosen entirely by url; no query parameters or body are added.
     */
    @GET
    suspend fun getTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Response<TicketResponse>

    /**
     * citizen is nullable, and Retrofit leaves a null query value out of the URL, so null omits
     * the parameter instead of sending it empty; offset and limit are always sent.
     */
    @GET
    suspend fun getComments(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("citizen") citizen: Int?
    ): Response<CommentsResponse>

    /**
     * Form-encoded POST with the id in the body, e.g. notificationId 7 sends notification_id=7.
     */
    @FormUrlEncoded
    @POST
    suspend fun markNotificationRead(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Field("notification_id") notificationId: Int
    ): Response<BooleanResponse>

    @FormUrlEncoded
    @POST
    suspend fun markTicketRead(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Field("ticket_id") ticketId: Int
    ): Response<MessageBooleanResponse>

    @GET
    suspend fun getTicketHistory(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("ticket_id") ticketId: Int
    ): Response<TicketHistoryResponse>

    /**
     * Each nullable Int is dropped from the URL when null, e.g. opdId null and citizen 1 send
     * citizen=1 with no opd_id; isNonExpired is non-null, so it always goes out as true or false.
     */
    @GET
    suspend fun getCategoriesByKabKota(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("opd_id") opdId: Int?,
        @Query("citizen") citizen: Int?,
        @Query("filter_pemda") filterPemda: Int?,
        @Query("is_non_expired") isNonExpired: Boolean,
        @Query("jenis_pendaftaran_layanan") jenisPendaftaranLayanan: Int?,
        @Query("filter_buat_permohonan") filterBuatPermohonan: Int?
    ): Response<CategoryByKabKotaResponse>

    /**
     * Each PartMap entry becomes a form-data part named by its key; null elements of files are
     * skipped, so a list holding only nulls sends just the map parts.
     */
    @Multipart
    @POST
    suspend fun submitFormMultipart(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part files: List<MultipartBody.Part?>
    ): Response<MessageBooleanResponse>

    /**
     * The body goes out as given, with whatever content type the RequestBody carries.
     */
    @PUT
    suspend fun updateTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<MessageBooleanResponse>

    @GET
    suspend fun getNotifications(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<NotificationResponse>

    @GET
    suspend fun getFormBuilderAttachments(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Response<FormBuilderAttachmentResponse>

    /**
     * tahun and activeOpd are non-null Ints, so both always appear in the query.
     */
    @GET
    suspend fun getOpds(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("tahun") tahun: Int,
        @Query("active_opd") activeOpd: Int
    ): Response<OpdResponse>

    /**
     * Same multipart shape as submitFormMultipart, but the reply is parsed as
     * CreateTicketResponse.
     */
    @Multipart
    @POST
    suspend fun createTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part files: List<MultipartBody.Part?>
    ): Response<CreateTicketResponse>

    @Multipart
    @POST
    suspend fun editTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part files: List<MultipartBody.Part?>
    ): Response<MessageBooleanResponse>

    /**
     * Unlike every other method here, this takes no header map; the request holds just the single
     * image part.
     */
    @Multipart
    @POST
    suspend fun scanReceipt(
        @Url url: String,
        @Part image: MultipartBody.Part
    ): Response<SnapstrukOCRResponse>

    @GET
    suspend fun getHolidays(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("ticketCategoryId") ticketCategoryId: Int
    ): Response<HolidaysResponse>

    /**
     * file is non-null, so exactly one file part is always sent, unlike the list-taking multipart
     * methods.
     */
    @Multipart
    @POST
    suspend fun uploadAttachment(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Response<BooleanResponse>

    /**
     * Both filters go out under the same filter[] name in declaration order, e.g. filter1 a and
     * filter2 b add filter[] twice, first a then b, before date.
     */
    @GET
    suspend fun getQueueSessions(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("filter[]") filter1: String,
        @Query("filter[]") filter2: String,
        @Query("date") date: String
    ): Response<QueueSessionResponse>

    /**
     * Form-encoded like markTicketRead, but answered with BooleanResponse.
     */
    @FormUrlEncoded
    @POST
    suspend fun archiveTicket(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Field("ticket_id") ticketId: Int
    ): Response<BooleanResponse>

    /** Saves a request form as a draft (its form and files); data is the draft's id. */
    @Multipart
    @POST
    suspend fun saveDraft(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part files: List<MultipartBody.Part?>
    ): Response<com.valdevel.component_base_network.baseDao.BaseApiDao<Long>>

    /** A saved draft with its form. */
    @GET
    suspend fun getDraft(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Response<com.valdevel.component_base_network.baseDao.BaseApiDao<co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao>>
}
