package garrodor

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import api.LoketApiService
import app.cache2.SmartgovLiteRepository
import app.dispatch.PreferenceStore
import app.garrodor.repository.GarrodorRepositoryImpl
import app.network.ServerSettings
import app.network.service.GarrodorService
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.google.gson.Gson
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubs.server.BackendServer
import stubs.server.Sessions
import java.lang.reflect.Proxy
import java.time.Duration

/** The request screens' view model against the server: the area's services and their filters. */
@RunWith(RobolectricTestRunner::class)
class GarrodorServicesTest {
    private lateinit var vm: CreateMyRequestViewModel

    @Before
    fun setUp() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        PreferenceStore.putString("SELECTED_AREA", Gson().toJson(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kota Satu")))
        // the definitions of injection.AppModule that these requests use
        loadKoinModules(module {
            single { get<Retrofit>().create(GarrodorService::class.java) }
            factory { SmartgovLiteRepository(get()) }
        })
        val service = GlobalContext.get().get<GarrodorService>()
        vm = CreateMyRequestViewModel(SavedStateHandle(), GarrodorRepositoryImpl(LoketApiService(service)), GlobalContext.get().get(), unused(), unused())
    }

    @After
    fun tearDown() = BackendServer.stop()

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("not used") } as T

    private fun <T> await(state: () -> ResultState<T>?): ResultState<T> {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val s = state()
            if (s != null && s !is LoadingResult) return s
            Thread.sleep(10)
        }
        error("no answer")
    }

    @Test
    fun theAreasServicesLoadAndNarrowByDepartmentAndSearchText() {
        vm.searchServices(true, 1, null, null, arrayListOf(), null, null)
        await { vm.categoriesLiveData.value }
        assertEquals(listOf("Kartu Keluarga", "Akta Kelahiran", "Izin Usaha"), vm.allCategories.map { it.name })

        vm.filterCategories("perizinan", null)
        assertEquals(listOf("Izin Usaha"), vm.allCategories.map { it.name })
        vm.filterCategories("akta", OpdDomainDao(opdKabupatenKotaId = 10))
        assertEquals(listOf("Akta Kelahiran"), vm.allCategories.map { it.name })

        // the next services of a chain: only the given ids
        vm.searchServices(true, 1, null, null, arrayListOf(101, 103), null, null)
        await { vm.categoriesLiveData.value }
        assertEquals(listOf(101, 103), vm.allCategories.map { it.id })
    }

    @Test
    fun anAreaWithoutServicesListsNoneAndAnUnreachableServerEndsOffline() {
        vm.searchServices(true, 99, null, null, null, null, null)
        assertTrue(await { vm.categoriesLiveData.value } is SuccessResult)
        assertTrue(vm.allCategories.isEmpty())
        BackendServer.stop()
        vm.searchServices(true, 1, null, null, null, null, null)
        assertTrue(await { vm.categoriesLiveData.value } is IdleResult)
    }
}
