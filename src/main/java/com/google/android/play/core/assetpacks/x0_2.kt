package com.google.android.play.core.assetpacks

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.valdevel.core.ValdevelApp
import com.valdevel.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.getSmartgovUrl
import org.koin.core.definition.indexKey
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.module
import kotlin.reflect.KClass

/**
 * Helpers that the decompiled files call through one merged host: view lookup, Koin keys and
 * modules, the view-model scope, and the app's own cache keys and URLs.
 */
object x0_2 {
    @JvmStatic
    fun <T : View> E(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)

    @JvmStatic
    fun T(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String =
        indexKey(clazz, qualifier, scopeQualifier)

    @JvmStatic
    fun g0(declaration: Module.() -> Unit): Module = module(false, declaration)

    @JvmStatic
    fun N(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /**
     * Stands for the code's own decoder of its hidden strings. No decoder is written here: the
     * input comes back unchanged.
     */
    @JvmStatic
    fun i0(encoded: String): String = encoded

    /** Cache key of the tax-object (SolmeDor) list. */
    @JvmStatic
    fun g(): String = getSmartgovUrl() + "tax-objects"

    /** Cache key of the tax-object list of one area. */
    @JvmStatic
    fun j(kabupatenKotaId: Int): String = g() + "/" + kabupatenKotaId

    /** Download URL of an attachment template of one area. */
    @JvmStatic
    fun e(kabupatenKotaId: Int, kodeJenisLampiran: String, templateFileName: String): String =
        getSmartgovUrl() + "templates/" + kabupatenKotaId + "/" + kodeJenisLampiran + "/" + templateFileName

    /** The outlet (POS) types whose account is an e-mail address. */
    val k: List<String> get() = ValdevelApp.getAppContext().resources.getStringArray(R.array.pos_email_types).toList()
}
