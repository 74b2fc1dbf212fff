package kotlinx.coroutines

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.network.ServerSettings
import org.koin.androidx.viewmodel.ext.android.getStateViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Helpers that the decompiled files call through one merged host. */
object g0_2 {
    /** Whether a form element is only a heading (form builder). */
    @JvmStatic
    fun p(type: Int, subType: Int): Boolean = com.valdevel.form_builder.FormValues.isHeaderOnly(type, subType)

    /** A form element's number in its shown currency form (form builder). */
    @JvmStatic
    fun u(value: String, element: com.valdevel.domain_form_builder.data.ElementDomainDao, typed: Boolean): String =
        com.valdevel.form_builder.FormValues.formatNumber(value, element, typed)

    @JvmStatic
    @JvmName("uOrNull")
    fun u(value: String?, element: com.valdevel.domain_form_builder.data.ElementDomainDao, typed: Boolean): String? =
        value?.let { com.valdevel.form_builder.FormValues.formatNumber(it, element, typed) }

    /** The address a media element plays (form builder). */
    @JvmStatic
    fun o(type: Int, subType: Int, stored: String?): String = com.valdevel.form_builder.FormValues.mediaUrl(type, subType, stored)

    /** Base URL of the auth and membership API. */
    @JvmStatic
    fun i(): String = ServerSettings.baseUrl()

    /** Request headers carrying the session token (none without one). */
    @JvmStatic
    fun A(token: String?): Map<String, String> =
        if (TextUtils.isEmpty(token)) emptyMap() else mapOf("Authorization" to "CTL-BEARER $token")

    /** Koin's view model of the fragment, with a saved state (getStateViewModel). */
    @JvmStatic
    fun <T : ViewModel> m(owner: Fragment, qualifier: Qualifier?, state: () -> Bundle, clazz: KClass<T>, parameters: ParametersDefinition?): T =
        owner.getStateViewModel(qualifier, clazz, state, parameters = parameters)

    /** Koin's view model of the owner (getViewModel), kept in the owner's store. */
    @JvmStatic
    fun <T : ViewModel> n(owner: ViewModelStoreOwner, qualifier: Qualifier?, clazz: KClass<T>, parameters: ParametersDefinition?): T =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = GlobalContext.get().get<Any>(clazz, qualifier, parameters) as V
        })[qualifier?.value ?: clazz.java.name, clazz.java]
}
