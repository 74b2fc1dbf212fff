package com.valdevel.domain_banknagari.data

/** Bank Nagari's QRIS invoice: the same fields as BJB's. */
typealias InvoiceQrisDomainDao = com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao
