/*
 * Orders inquiries by namaOp ascending via compareValues; null names sort first.
 */
package app.renvania

import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao

class NamaOpComparator : Comparator<InquiryDomainDao> {
  override fun compare(
    a: InquiryDomainDao,
    b: InquiryDomainDao
  ): Int = compareValues(a.namaOp, b.namaOp)
}
