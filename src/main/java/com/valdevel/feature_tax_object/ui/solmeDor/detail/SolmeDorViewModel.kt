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
import solmedor.handler.AddAdminCoroutine
import solmedor.handler.CallCategoryCoroutine
import solmedor.handler.callRenvaNiaDetailCoroutine
import solmedor.handler.removeAdminCoroutine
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

    /** The tax object of this NOPD (cached, else among the user's objects), then its reports and admins. */
    fun getWelreTix(id: String?) = executeUseCase { callOpDetail(this, "" + id) }

    /** The monthly report's service (ticket category) of the area: the report screen opens under it. */
    fun sendReport() = executeUseCase { CallCategoryCoroutine(this)() }

    /** One bill of the tax object by its number. */
    fun loadInquiry(id: String) = executeUseCase { callRenvaNiaDetailCoroutine(this, id) }

    /** Gives the user with this email access to the tax object (NOPD) as its admin. */
    fun addAdmin(nopd: String?, email: String) = executeUseCase { AddAdminCoroutine(this, "" + nopd, email)() }

    fun removeAdmin(adminId: Int) = executeUseCase { removeAdminCoroutine(this, adminId) }
}
