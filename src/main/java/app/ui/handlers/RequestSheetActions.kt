package app.ui.handlers

import android.view.View
import app.garrodor.create.ResendFileLambda
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import kotlin.jvm.internal.Ref

/** The request form's service could not be loaded: the sheet's retry loads it again. */
class NoInternetCallback(private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() = fragment.loadCategory()
}

/** Offline before the form could load: the sheet's button leaves the form. */
class ExitCallback(private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() = fragment.navigateBackOrClose()
}

/** A send that went offline: the sheet's retry sends the form again. */
class RetryCallback(private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() = fragment.submitTicket()
}

/** A failed send: without a created ticket the sheet's retry sends again; with one, the files are sent again. */
class ResendErrorCallback(private val isCreate: Ref.BooleanRef, private val fragment: CreateMyRequestFragment) : () -> Unit {
    override fun invoke() {
        if (isCreate.element) resendFiles(fragment) else fragment.submitTicket()
    }
}

/** "Resend file": sends the created ticket's files again (ResendFileLambda), the outcome to ResendFileStateHandler. */
class ResendClickListener(view: View, private val fragment: CreateMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.hideErrorSheet()
        resendFiles(fragment)
    }
}

/** "Close" after a ticket was created without all its files: leaves the form. */
class CloseClickListener(view: View, private val fragment: CreateMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.hideErrorSheet()
        fragment.navigateBackOrClose()
    }
}

private fun resendFiles(fragment: CreateMyRequestFragment) {
    val ticket = fragment.createTicketDao ?: return
    val viewModel = fragment.createViewModel
    viewModel.ticketResultLiveData.observe(fragment, ResendFileStateHandler(fragment))
    viewModel.executeUseCase { ResendFileLambda(viewModel, fragment.ticketId2, ticket).invoke() }
}
