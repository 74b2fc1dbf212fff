package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao

/** A ticket being created (or created): its form answers and, once sent, its id and QR code. */
data class CreateTicketDomainDao(
    var ticketId: Int = 0,
    var qRCode: String? = null,
    var formBuilderResultDao: FormBuilderResultDomainDao? = null,
    var formResultData: FormResultDataDomainDao? = null
)
