package com.valdevel.data_tax_smartgov.networking.response

import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao

/** The EFD merchants of an area. */
class EFDMerchantResponse(val data: List<EFDMerchantDomainDao>?, val message: String?)
