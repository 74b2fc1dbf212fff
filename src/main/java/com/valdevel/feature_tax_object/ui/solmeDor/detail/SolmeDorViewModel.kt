package com.valdevel.feature_tax_object.ui.solmeDor.detail

import androidx.lifecycle.MutableLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.PengelolaUserPelaporanSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.domain_tax_smartgov.data.UserPelaporanSolmeDorDomainDao
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import kotlin.coroutines.CoroutineContext
import app.garrodor.repository.GarrodorRepository
import repository.SolmeDorRepository
import resultstate.coroutineDispatcher
import taxrepository.CalculationRepository
import taxrepository.TaxRepository

class SolmeDorViewModel(
        val appRepository: GarrodorRepository,
        val welreTixRepository: SolmeDorRepository,
        val reportRepository: TaxRepository,
        val userReportRepository: CalculationRepository
) : BaseViewModel() {

    override fun getDispatcher(): CoroutineContext = coroutineDispatcher()

    var welreTix: WelreTixDomainDao? = null

    val welreTixLiveData = SingleEventLiveData<ResultState<WelreTixDomainDao>>()

    val reportList = ArrayList<DranoZoDomainDao>()
    val reportsLiveData = MutableLiveData<ResultState<List<DranoZoDomainDao>>>()

    val reportCountLiveData = SingleEventLiveData<ResultState<Int>>()

    val inquiryLiveData = SingleEventLiveData<ResultState<InquiryDomainDao>>()

    val userReportList = ArrayList<PengelolaUserPelaporanSolmeDorDomainDao>()
    val userReportLiveData = MutableLiveData<ResultState<UserPelaporanSolmeDorDomainDao>>()

    val successLiveData = SingleEventLiveData<ResultState<Boolean>>()

    val deleteLiveData = SingleEventLiveData<ResultState<Boolean>>()
}
