/*
 * Sums every elementResult.nilai from dao.elements, then from dao.officerElements, into the
 * BigDecimal held by total. The caller reads the result from total.element after run returns. The
 * starting value must already be a non-null BigDecimal. Elements with a null result or a null
 * nilai are skipped.
 */
package com.valdevel.form_builder

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

internal class SumElementResultsCoroutine(
    private val dao: FormBuilderDomainDao,
    private val total: Ref.ObjectRef<BigDecimal>,
) {
    fun run() {
        if (dao.elements.size > 0) {
            dao.elements.forEach { e ->
                e.elementResult?.nilai?.let { v ->
                    try {
                        // BigDecimal is immutable, so the new value from add must be stored back.
                        // A value that BigDecimal rejects is printed and left out of the sum.
                        total.element = total.element
                            .add(BigDecimal(v))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (dao.officerElements.size > 0) {
            dao.officerElements.forEach { e ->
                e.elementResult?.nilai?.let { v ->
                    try {
                        total.element = total.element
                            .add(BigDecimal(v))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
