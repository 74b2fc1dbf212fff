package com.valdevel.feature_garrodor.ui.create.filter

import app.ui.callbacks.SingleEventLiveData
import androidx.lifecycle.viewModelScope
import app.garrodor.repository.GarrodorRepository
import app.ui.callbacks.ResultState
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import utils.LoadingStopper

/**
 * The department tree of the service filter: four levels, each a list of departments, and the
 * state of the level being loaded (level). The Bogor services screen reads levels 1 and 2 as its
 * kabupaten and kecamatan lists.
 */
class FilterServicesViewModel(val repository: GarrodorRepository) : BaseViewModel() {
    val opdState = SingleEventLiveData<ResultState<List<OpdDomainDao>>>()
    val areaState get() = opdState
    var level = 1
    var selectedLevel: Int
        get() = level
        set(value) { level = value }
    val level1List = arrayListOf<OpdDomainDao>()
    val level2List = arrayListOf<OpdDomainDao>()
    val level3List = arrayListOf<OpdDomainDao>()
    val level4List = arrayListOf<OpdDomainDao>()
    val kabupatenList get() = level1List
    val kecamatanList get() = level2List
    var kabupatenKotaId = -1
    var areaName: String? = null

    override fun getDispatcher() = LoadingStopper.mainDispatcher()

    fun levelList(level: Int) = when (level) {
        1 -> level1List
        2 -> level2List
        3 -> level3List
        else -> level4List
    }

    /** Runs a load of this view model (the Bogor services screen starts its department levels so). */
    fun launch(job: suspend () -> Unit) = executeUseCase(job)

    /** The second level's departments: the Bogor screen's kelurahan choices. */
    val opdList get() = level2List

    fun execute(job: suspend () -> Unit) = executeUseCase(job)
}
