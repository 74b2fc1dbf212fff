/*
 * Fills the fragment's NPWPD field from a WelreTixDomainDao held in a shared Ref.ObjectRef, in two
 * steps. A mode-0 instance checks that the identity number is non-empty and posts a mode-1
 * instance to the field's view queue. That instance clears any error and writes the text on the UI
 * thread.
 */
package taxpayment.internal

import android.text.TextUtils
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentFragment
import kotlin.jvm.internal.Ref

class NpwpdFieldUpdater : Runnable {
    /**
     * Set only by the constructors: 0 for the check-and-post step, 1 for the write step.
     */
    val mode: Int
    val fragment: TaxPaymentFragment
    val holder: Ref.ObjectRef<*>

    /** Writes the tax object's identity number into the NPWPD field. */
    constructor(fragment: TaxPaymentFragment, holder: Ref.ObjectRef<*>) {
        mode = 1
        this.fragment = fragment
        this.holder = holder
    }

    /** Posts a field update when the tax object has an identity number. */
    constructor(holder: Ref.ObjectRef<*>, fragment: TaxPaymentFragment) {
        mode = 0
        this.holder = holder
        this.fragment = fragment
    }

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    if (!TextUtils.isEmpty(
                            (holder.element as WelreTixDomainDao)
                                .identitasObjekPajak
                        )
                    ) {
                        fragment.binding.npwpdField.post(
                            NpwpdFieldUpdater(fragment, holder)
                        )
                    }
                } catch (exception: Exception) {
                    // A holder element that is not a WelreTixDomainDao fails the cast, and the
                    // exception is only logged here.
                    exception.printStackTrace()
                }
            }

            else -> {
                fragment.binding.npwpdField.setError(null)
                fragment.binding.npwpdField.setText(
                    (holder.element as WelreTixDomainDao).identitasObjekPajak
                )
            }
        }
    }
}
