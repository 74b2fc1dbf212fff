package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

/** A service request (ticket) as the list and the detail screen show it. */
data class TicketDomainDao(
    var ticketId: Int = 0,
    var ticketNumber: String? = null,
    var createdAt: Long = 0,
    var kabupatenKotaName: String? = null,
    var category: String? = null,
    var ticketCategoryId: Int = 0,
    var opdId: Int = 0,
    var isExpired: Boolean = false,
    var status: Int = 0,
    var formBuilderResult: FormBuilderDomainDao? = null,
    var isGenericType: Boolean = false,
    var descriptionOnDetail: String? = null,
    var countQueue: Int = 0,
    var tipeAntrian: Int = 0,
    var jenisLayanan: Int = 0,
    var files: ArrayList<AttachmentDomainDao> = ArrayList(),
    var code: String? = null,
    var smartgovLayananId: Int = 0,
    var withCommunication: Int = 1,
    var qrCode: String? = null,
    var additionalCode: String? = null,
    var queueTanggal: String? = null,
    var queueJamMulai: String? = null,
    var queueJamSelesai: String? = null,
    var queueZonaWaktu: String? = null,
    var chainTicketHistory: ArrayList<ChainTicketHistoryDomainDao> = ArrayList(),
    var categoryType: Int = 0,
    var categoryChain: ArrayList<CategoryChainDomainDao> = ArrayList(),
    var estimation: Int = 0
)
