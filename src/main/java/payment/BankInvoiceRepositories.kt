/*
 * Creates a payment invoice, QRIS or virtual account, for a tax bill by POSTing the bill's number
 * to a per-bank path under the tax base URL. The shared invoice extension reads the selected area
 * from the stored preferences and builds the path. It makes the call through taxCall and turns the
 * answer's "data" member into the bank's invoice class with Gson. The repository classes are thin
 * wrappers around it. Some take the bill from their caller, others read the bill last stored for
 * that bank through storedInquiry, and several convert the Result into the screen's ResultState or
 * ViewState. The Koin module builds one Retrofit API and a new repository on each injection.
 */
package payment

import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_banksulselbar.data.BankSulselbarInvoiceQrisDomainDao
import com.valdevel.domain_obratix.data.ObraTixInvoiceQrisDomainDao
import com.valdevel.domain_bankkaltimtara.data.BankKaltimtaraInvoiceQrisDomainDao
import com.valdevel.domain_bankriaukepri.data.BankRiaukepriInvoiceQrisDomainDao
import banknagari.BankNagariRepository
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_banknagari.data.InvoiceQrisDomainDao
import repository.BankRiaukepriDao
import repository.BankSulselbarRepository
import repository.Repository
import repository.ObraTixInvoiceRepository
import bankbjb.BankBjbRepository
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceDomainDao
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import impl.jsonBody
import impl.taxBaseUrl
import impl.taxCall
import impl.taxHeaders
import okhttp3.RequestBody
import org.koin.dsl.module
import prefs.stored
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/** The banks' payment API: a QRIS or virtual-account invoice of a bill, by the bill's number. */
interface BankInvoiceApi {
    @POST
    suspend fun createInvoice(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<JsonObject>
}

/** The bill last handed to a bank's payment screen, kept (as JSON) under that bank's key. */
internal fun storedInquiry(key: Int): InquiryDomainDao? =
    ValdevelApp.getAppContext().getString(key).stored?.let { ValdevelApp.registryLocator.resolve(InquiryDomainDao::class.java, it) }

/** POST revenue/payment/{bank}/kabupaten-kota/{area}/{kind} with the bill's number; the answer's data as [type]. */
internal suspend fun <T> BankInvoiceApi.invoice(bank: String, kind: String, inquiry: InquiryDomainDao?, type: Class<T>): Result<T> {
    // The area is kept as JSON under "SELECTED_AREA"; it is resolved to a LocalGovtDomainDao, and
    // its kabupatenKotaId goes into the path.
    val area = "SELECTED_AREA".stored?.let { ValdevelApp.registryLocator.resolve(LocalGovtDomainDao::class.java, it).kabupatenKotaId }
    // The second lambda maps the JSON body to the result's data. A missing or JSON-null "data"
    // member gives null; otherwise Gson converts the member to type.
    return taxCall({
        // For example, bank "bjb", kind "qris" and area 7 give taxBaseUrl() +
        // "revenue/payment/bjb/kabupaten-kota/7/qris". The body carries a single key,
        // nomorTagihan, which is null when the inquiry is null.
        createInvoice(taxBaseUrl() + "revenue/payment/$bank/kabupaten-kota/$area/$kind", taxHeaders(), jsonBody("nomorTagihan" to inquiry?.nomorTagihan))
    }) { body -> body.get("data")?.takeUnless { it.isJsonNull }?.let { Gson().fromJson(it, type) } }
}

/**
 * BJB is the bank here that asks for both a virtual account ("va") and a QRIS invoice, each for
 * the bill stored under R.string.bankbjb_inquiry.
 */
class BankBjbRepositoryImpl(private val api: BankInvoiceApi) : BankBjbRepository {
    /**
     * The text of the string resource is the preference key. If nothing is stored there,
     * storedInquiry gives null and the request carries a null bill number.
     */
    override suspend fun getInvoice(): Result<BankBJBInvoiceDomainDao> =
        api.invoice("bjb", "va", storedInquiry(R.string.bankbjb_inquiry), BankBJBInvoiceDomainDao::class.java)

    override suspend fun getInvoiceQris(): Result<BankBJBInvoiceQrisDomainDao> =
        api.invoice("bjb", "qris", storedInquiry(R.string.bankbjb_inquiry), BankBJBInvoiceQrisDomainDao::class.java)
}

/**
 * Both methods call the same ObraTix QRIS endpoint. getTaxInvoice uses the caller's bill and
 * returns screen state; getInvoiceQris uses the bill stored under obratix_inquiry and returns the
 * raw Result.
 */
class ObraTixInvoiceRepositoryImpl(private val api: BankInvoiceApi) : ObraTixInvoiceRepository {
    /**
     * Success becomes SuccessResult and Failure becomes ErrorResult of the HTTP error's throwable.
     * Any other result becomes IdleResult, so the screen shows neither data nor an error.
     */
    override suspend fun getTaxInvoice(inquiry: InquiryDomainDao?): ResultState<ObraTixInvoiceQrisDomainDao> =
        when (val result = api.invoice("obratix", "qris", inquiry, ObraTixInvoiceQrisDomainDao::class.java)) {
            is Success -> SuccessResult(result.data)
            is Failure -> ErrorResult(result.httpError.throwable)
            else -> IdleResult()
        }

    override suspend fun getInvoiceQris(): Result<ObraTixInvoiceQrisDomainDao> =
        api.invoice("obratix", "qris", storedInquiry(R.string.obratix_inquiry), ObraTixInvoiceQrisDomainDao::class.java)
}

/**
 * Sulselbar returns the raw Result for the caller's bill and leaves mapping to the caller.
 */
class BankSulselbarRepositoryImpl(private val api: BankInvoiceApi) : BankSulselbarRepository {
    override suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): Result<BankSulselbarInvoiceQrisDomainDao> =
        api.invoice("sulselbar", "qris", inquiry, BankSulselbarInvoiceQrisDomainDao::class.java)
}

/**
 * Kaltimtara is what the plainly named Repository interface resolves to, and it maps the result
 * the same way as ObraTix's getTaxInvoice.
 */
class BankKaltimtaraRepositoryImpl(private val api: BankInvoiceApi) : Repository {
    override suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): ResultState<BankKaltimtaraInvoiceQrisDomainDao> =
        when (val result = api.invoice("kaltimtara", "qris", inquiry, BankKaltimtaraInvoiceQrisDomainDao::class.java)) {
            is Success -> SuccessResult(result.data)
            is Failure -> ErrorResult(result.httpError.throwable)
            else -> IdleResult()
        }
}

/**
 * Although the method is named getInvoice, it requests the "qris" kind.
 */
class BankRiauKepriRepositoryImpl(private val api: BankInvoiceApi) : BankRiaukepriDao {
    override suspend fun getInvoice(inquiry: InquiryDomainDao?): Result<BankRiaukepriInvoiceQrisDomainDao> =
        api.invoice("riaukepri", "qris", inquiry, BankRiaukepriInvoiceQrisDomainDao::class.java)
}

class BankNagariRepositoryImpl(private val api: BankInvoiceApi) : BankNagariRepository {
    /**
     * Unlike the ResultState mappings, a result that is neither Success nor Failure becomes
     * ViewState.NoInternet here.
     */
    override suspend fun requestInvoice(inquiry: InquiryDomainDao?): ViewState<InvoiceQrisDomainDao> =
        when (val result = api.invoice("nagari", "qris", inquiry, InvoiceQrisDomainDao::class.java)) {
            is Success -> ViewState.Success(result.data)
            is Failure -> ViewState.Error(result.httpError.throwable)
            else -> ViewState.NoInternet()
        }
}

/**
 * The Lampung repository and its invoice class are written with qualified names rather than
 * imports.
 */
class BankLampungRepositoryImpl(private val api: BankInvoiceApi) : banklampung.BankLampungRepository {
    override suspend fun getInvoiceQris(inquiry: InquiryDomainDao?): Result<com.valdevel.domain_banklampung.data.BankLampungInvoiceQrisDomainDao> =
        api.invoice("lampung", "qris", inquiry, com.valdevel.domain_banklampung.data.BankLampungInvoiceQrisDomainDao::class.java)
}

/** The banks' invoice repositories, over the app's Retrofit. */
val bankRepositoryModule = module {
    // single gives one shared API instance, created from the Retrofit that Koin supplies, for all
    // the repositories below.
    single { get<Retrofit>().create(BankInvoiceApi::class.java) }
    // factory builds a new repository on each injection; each one holds nothing but the shared
    // API.
    factory<BankBjbRepository> { BankBjbRepositoryImpl(get()) }
    factory<ObraTixInvoiceRepository> { ObraTixInvoiceRepositoryImpl(get()) }
    factory<BankSulselbarRepository> { BankSulselbarRepositoryImpl(get()) }
    // Whoever injects the Repository interface receives the Kaltimtara repository.
    factory<Repository> { BankKaltimtaraRepositoryImpl(get()) }
    factory<BankRiaukepriDao> { BankRiauKepriRepositoryImpl(get()) }
    factory<BankNagariRepository> { BankNagariRepositoryImpl(get()) }
    factory<banklampung.BankLampungRepository> { BankLampungRepositoryImpl(get()) }
}
