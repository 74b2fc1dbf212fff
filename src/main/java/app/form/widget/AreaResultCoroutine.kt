/*
 * Runs each of the form's elements through WidgetChecker.checkSpinner and collects the outcome in
 * two objects the caller owns: the shared passedFlag box and the results list. The checker's mode
 * decides which lists are walked. Officer mode walks officerElements, mode 0 or single mode walks
 * elements, and any other mode walks elements first and then officerElements. For each element, a
 * false Boolean marks the check as failed, and an ElementDomainDao adds its elementResult to
 * results when that result is non-null.
 */
package app.form.widget

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.WidgetChecker
import kotlin.jvm.internal.Ref

class AreaResultCoroutine(
    val checker: WidgetChecker,
    val formDao: FormBuilderDomainDao,
    val checkOnly: Boolean,
    val passedFlag: Ref.BooleanRef,
    val results: ArrayList<ElementResultDomainDao>
) {
    fun run() {
        if (checker.mode == ViewTags.OFFICER_MODE) {
            for (formElement in formDao.officerElements) {
                // checkOnly is passed through unchanged. A null return leaves both passedFlag and
                // results untouched.
                val checkers = WidgetChecker.checkSpinner(checker, formElement, checkOnly)
                if (checkers != null) {
                    // passedFlag is only ever set to false here, never back to true. One failing
                    // element therefore keeps it false, and when nothing fails, whatever value the
                    // caller stored survives.
                    if (checkers is Boolean && checkers == false) {
                        passedFlag.element = false
                    }

                    if (checkers is ElementDomainDao)
                        checkers.elementResult?.let{result -> results.add(result)}
                }
            }
        } else if (checker.mode == 0 || checker.mode == ViewTags.SINGLE_MODE) {
            for (formElement in formDao.elements) {
                val checkers = WidgetChecker.checkSpinner(checker, formElement, checkOnly)
                if (checkers != null) {
                    if (checkers is Boolean && checkers == false) {
                        passedFlag.element = false
                    }

                    if (checkers is ElementDomainDao)
                        checkers.elementResult?.let{result -> results.add(result)}
                }
            }
        } else {
            // mix
            if (formDao.elements.size > 0) {
                // In the mixed case, results from applicant elements are appended before results
                // from officer elements. results is only added to, never cleared.
                for (formElement in formDao.elements) {
                    val checkers = WidgetChecker.checkSpinner(checker, formElement, checkOnly)
                    if (checkers != null) {
                        if (checkers is Boolean && checkers == false) {
                            passedFlag.element = false
                        }

                        if (checkers is ElementDomainDao)
                            checkers.elementResult?.let{result -> results.add(result)}
                    }
                }
            }

            if (formDao.officerElements.size > 0) {
                for (formElement in formDao.officerElements) {
                    val checkers = WidgetChecker.checkSpinner(checker, formElement, checkOnly)
                    if (checkers != null) {
                        if (checkers is Boolean && checkers == false) {
                            passedFlag.element = false
                        }

                        if (checkers is ElementDomainDao)
                            checkers.elementResult?.let{result -> results.add(result)}
                    }
                }
            }
        }
    }

}
