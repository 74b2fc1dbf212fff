/*
 * Orders inquiries by tahunPajak descending by swapping arguments; null years sort last.
 */
package app.renvania

import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao

class TahunPajakComparator : Comparator<InquiryDomainDao> {
  override fun compare(
    a: InquiryDomainDao,
    b: InquiryDomainDao
  ): Int = compareValues(b.tahunPajak, a.tahunPajak)
}
