/*
 * Subclasses Gson's TypeToken so that List<InquiryDomainDao> keeps its element type at runtime.
 */
package com.valdevel.feature_tax_object.ui.payment.renvaNia

import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.google.gson.reflect.TypeToken as a_2

class InquiryListTypeToken : a_2<List<InquiryDomainDao>>()
