package com.valdevel.form_builder

import app.di.EfdDataModule
import app.di.EfdModule
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.network.ServerSettings
import app.option.OptionDomainSource
import feature.optiondomain.OptionDomainRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer

/** The cascading area dropdowns load each level from the server, below the chosen parent. */
@RunWith(RobolectricTestRunner::class)
class FormAreaOptionsTest {
    private val modules = listOf(EfdModule.module, EfdDataModule.module)

    @Before
    fun start() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        loadKoinModules(modules)
    }

    @After
    fun stop() {
        stopKoin()
        BackendServer.stop()
    }

    private fun repository() = OptionDomainRepository(KoinJavaComponent.get(OptionDomainSource::class.java))

    @Test
    fun eachLevelLoadsTheOptionsBelowTheChosenParent() = runBlocking {
        val provinces = repository().fetchOptions("Provinsi", null) as Success
        assertEquals(listOf("61;Kalimantan Barat", "64;Kalimantan Timur"), provinces.data.map { it.value })
        val chosen = provinces.data[1]
        val parentId = chosen.value.substringBefore(";").toInt()
        val regencies = repository().fetchOptions("Kabupaten / Kota", parentId) as Success
        assertEquals(listOf("Kota Samarinda", "Kota Bontang"), regencies.data.map { it.text })
        assertTrue(regencies.data.all { it.status == 1 })
    }

    @Test
    fun aLowerLevelWithoutParentFails() = runBlocking {
        val result = repository().fetchOptions("Kecamatan", null)
        assertEquals(400, (result as Failure).httpError.errorCode)
    }
}
