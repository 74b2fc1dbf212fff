/*
 * Drives the app's DomainRepository over real HTTP against an in-process BackendServer, with no
 * screens except the view model in the last test. setUp starts the server, stores its address in
 * PreferenceStore, loads the user-area Koin modules and builds the repository from the remote and
 * local data sources Koin resolves; tearDown stops the server. A typical test registers through
 * updateProfile and asks for a code through fetchLocalGovt. It then reads the code the server
 * issued from its UserEndpoints area and signs in with loadLogin. Failures are checked through the
 * message or HTTP code carried in Failure.httpError.
 */
package id.fendador.metro

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.network.ServerSettings
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DelegatingDomainRepository
import domain.repository.DomainRepository
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.otp.OtpViewModel
import feature.user.otp.runRequestOtp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import stubs.server.BackendServer
import stubs.server.UserEndpoints

/** The app's UserApi, through the app's repository, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class UserApiServerTest {

    /**
     * Rebuilt in every setUp, so no test sees another test's repository.
     */
    private lateinit var repository: DomainRepository
    /**
     * A getter, so the area is looked up each time it is used, after setUp has started the server.
     */
    private val server get() = BackendServer.area(UserEndpoints::class.java)

    @Before
    fun setUp() {
        BackendServer.start(0)
        // The server's address is read back from BackendServer.url and stored before the
        // repository is built below.
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        // The user area's Koin modules, as App would load them (featureModules does not list them
        // yet), and the repository as app.di.modules3.DataModuleDefinition builds it.
        loadKoinModules(listOf(modules.taxModule, user.modules.module))
        val koin = GlobalContext.get()
        // Both data sources come from the Koin context that the modules loaded on the line above
        // fill.
        repository = DelegatingDomainRepository(koin.get<RemoteDataSource>(), koin.get<LocalDataSource>())
    }

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Registration through the repository, with an empty password by default; the assertion stops
     * the test here if the server refuses it.
     */
    private fun register(email: String, password: String = "") = runBlocking {
        assertEquals(Success(true), repository.updateProfile(email, "Ann Lee", "62811234", password))
    }

    /**
     * The cast throws on a Success, which fails the test, so this also checks that the call
     * failed.
     */
    private fun message(result: Any) = (result as Failure).httpError.throwable.message

    @Test
    fun registeredUserSignsInWithTheIssuedOtpAndReadsCurrentUser() = runBlocking {
        register("ann@example.org")

        assertEquals(Success(true), repository.fetchLocalGovt(2, "ann@example.org"))
        // The `!!` fails the test if the request above made the server issue no code.
        val login = repository.loadLogin("ann@example.org", server.issuedOtp("ann@example.org")!!)
        assertNotNull((login as Success<LoginDomainDao>).data.token)

        val user = (repository.loadUser() as Success<UserDomainDao>).data
        assertEquals("Ann Lee", user.fullName)
        assertEquals("ann@example.org", user.email)
        // The phone number is kept as the profile entry named "noTelp", not as a field of its own.
        assertEquals("62811234", user.profiles.single { it.name == "noTelp" }.actualValue)
    }

    @Test
    fun unregisteredEmailGetsNoOtp() = runBlocking {
        // The login screen tells this message apart: it offers to register.
        assertEquals("User is not registered", message(repository.fetchLocalGovt(2, "bob@example.org")))
        assertNull(server.issuedOtp("bob@example.org"))
        register("ann@example.org")
        // A second registration of the same email is refused, not merged.
        assertEquals("Email has been registered", message(repository.updateProfile("ann@example.org", "A", "628", "")))
    }

    @Test
    fun otpIsRefusedWhenWrongAndHoldsOnce() = runBlocking {
        register("ann@example.org")
        repository.fetchLocalGovt(3, "ann@example.org")
        val code = server.issuedOtp("ann@example.org")!!
        // Picks a code that cannot match: an issued "0000" gives "1111", any other code gives
        // "0000".
        val wrong = if (code == "0000") "1111" else "0000"

        // A wrong code is refused without using up the right one, which still works on the next
        // line.
        assertEquals("Invalid OTP code", message(repository.loadLogin("ann@example.org", wrong)))
        assertTrue(repository.loadLogin("ann@example.org", code) is Success)
        // The same code a second time fails: a code signs in only once.
        assertTrue(repository.loadLogin("ann@example.org", code) is Failure)
    }

    @Test
    fun currentUserNeedsSessionAndPasswordLoginOpensOne() = runBlocking {
        register("ann@example.org", "Secret#123")
        val noSession: Result<UserDomainDao> = repository.loadUser()
        // Without any login there is no session, and the server answers 401.
        assertEquals(401, (noSession as Failure).httpError.errorCode)

        // A wrong password comes back as a Success whose boolean is false, not as a Failure.
        assertEquals(false, (repository.sendOtp("ann@example.org", "wrong") as Success<BooleanDomainDao>).data.boolean)
        assertEquals(true, (repository.sendOtp("ann@example.org", "Secret#123") as Success<BooleanDomainDao>).data.boolean)
        // The password check above opened the session that loadUser needs.
        assertTrue(repository.loadUser() is Success)
    }

    @Test
    fun whatsAppLinkTakesTheTokenTheAppSigned() = runBlocking {
        register("ann@example.org")
        repository.loadLogin("ann@example.org", server.issuedOtp("ann@example.org")!!) // uses up the code registration sent
        server.waOtpType = 2
        // The template keeps its placeholders; the test fills them in itself further down.
        server.waOtpDesc = BackendServer.url + "otp/wa?app={{namaAplikasi}}&token={{hasilJWT}}"
        // Stores the server's type and template; the template is read back below as "WA_OTP_DESC".
        assertTrue(repository.loadWaOtpType() is Success)

        // Setting type 2: the app signs its token and sends nothing; the user opens the link.
        val model = OtpViewModel(repository)
        model.runRequestOtp("ann@example.org", 3)
        // Runs the main-looper work the request posted, so otpSentState holds its result.
        shadowOf(Looper.getMainLooper()).idle()
        val token = (model.otpSentState.value as SuccessResult<String>).value
        // Under type 2 the request itself issues no code; the code comes from the link.
        assertNull(server.issuedOtp("ann@example.org"))
        val link = PreferenceStore.getString("WA_OTP_DESC")!!.replace("{{hasilJWT}}", token).replace("{{namaAplikasi}}", "Metro")
        // Opens the link as the user would; the server must accept the token the app signed.
        OkHttpClient().newCall(Request.Builder().url(link).build()).execute().use { assertEquals(200, it.code) }

        // Opening the link made the server issue a code, and that code signs in.
        assertTrue(repository.loadLogin("ann@example.org", server.issuedOtp("ann@example.org")!!) is Success)
    }
}
