package com.valdevel.domain_obratix.data

/** ObraTix's QRIS invoice: the same fields as BJB's. */
typealias ObraTixInvoiceQrisDomainDao = com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao
