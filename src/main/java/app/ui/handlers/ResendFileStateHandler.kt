/*
 * Handles the state of a ticket submission on a CreateMyRequestFragment. Success stores the
 * created ticket and shows the success sheet. An error tries to read a created ticket from the
 * error message; if a ticket is present, the message says the data was sent but the file failed,
 * and the sheet offers resend and close actions. Idle shows the no-internet sheet with a retry.
 */
package app.ui.handlers

import android.view.View
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import app.dispatch.PreferenceStore
import app.resources.StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import kotlin.jvm.internal.Ref

class ResendFileStateHandler(private val receiver: Any) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        val fragment = receiver as CreateMyRequestFragment
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                val data = state.value as CreateTicketDomainDao
                fragment.createTicketDao = data
                fragment.ticketCreated = true
                fragment.ticketId2 = data.ticketId

                // Only success removes the stored tickets/search entry. The error path keeps it
                // even when a ticket was parsed.
                PreferenceStore.remove("tickets/search")

                fragment.showSuccessSheet(
                    fragment.getString(StringRes.congrats),
                    fragment.getString(StringRes.request_service_success)
                )
            }
            is ErrorResult -> {
                // ticketCreated is set on error as well as on success, before the error is parsed.
                fragment.ticketCreated = true
                fragment.hideOverlay()
                // isCreate is a shared mutable box, so ResendErrorCallback sees the same flag
                // object that this handler sets.
                val isCreate = Ref.BooleanRef()
                // If the error message parses as a CreateTicketDomainDao, it replaces
                // createTicketDao. A parse failure is printed and the original error is still
                // kept. A null error skips parsing and leaves error null.
                val error = state.error?.let {
                    try {
                        fragment.createTicketDao =
                            ValdevelApp.parser.parse(CreateTicketDomainDao::class.java, it.message) as CreateTicketDomainDao
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    it
                }
                // This checks createTicketDao after parsing, so a ticket stored by an earlier
                // success also counts. For example, a failed parse with a stored ticket still
                // shows the resend message.
                if (fragment.createTicketDao != null) isCreate.element = true
                fragment.showErrorMessage(
                    if (isCreate.element) Throwable(fragment.getString(StringRes.data_was_send_but_file_failed)) else error,
                    ResendErrorCallback(isCreate, fragment)
                )

                // The action views are read after showErrorMessage, and each one is skipped when
                // null. The positive view becomes visible and is labelled with the resend and file
                // strings joined by a space.
                if (isCreate.element) {
                    fragment.getPositiveActionView()?.apply {
                        visibility = View.VISIBLE
                        text = "${fragment.getString(StringRes.resend)} ${fragment.getString(StringRes.file)}"
                        setOnClickListener(ResendClickListener(this, fragment))
                    }
                    fragment.getActionView()?.apply {
                        text = fragment.getString(StringRes.close)
                        setOnClickListener(CloseClickListener(this, fragment))
                    }
                }
            }
            is IdleResult -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet(RetryCallback(fragment))
            }
        }
    }
}
