/*
 * Turns each search result state into UI on the public ticket search fragment. A loading state
 * shows the overlay, and every other handled state hides it first. A success inflates a result
 * layout, fills it from the ticket domain object and shows it as a custom view. An error shows a
 * not-found sheet with a callback that does nothing, and an idle state shows a no-internet sheet
 * whose retry resubmits the search. A state of any other type changes nothing.
 */
package garrodor.publicsearch

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.id.valdevel.domain_garrodor.data.PublicSearchTicketDomainDao

import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment

import app.res.DateUtils

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

import garrodor.res.ColorRes
import garrodor.res.DrawableRes
import garrodor.res.IdRes
import garrodor.res.LayoutRes
import garrodor.res.StringRes

class SearchStateHandler(
    private val fragment: LoginContentPublicSearchTicketFragment,
) : (ResultState<*>) -> Unit {
    override fun invoke(resultState: ResultState<*>) {
        if (resultState is LoadingResult<*>) {
            fragment.showOverlay()
        } else if (resultState is SuccessResult<*>) {
            fragment.hideOverlay()
            // The success value must be a PublicSearchTicketDomainDao, or this cast throws
            // ClassCastException.
            val domain = resultState.value as PublicSearchTicketDomainDao
            val layoutView = LayoutInflater.from(fragment.context)
                .inflate(LayoutRes.layout_public_search_result, null, true)
            // Each lookup is asserted non-null, so the layout must contain every one of these ids
            // or a NullPointerException is thrown.
            val tvStatus = layoutView.findViewById<TextView>(IdRes.tv_status)!!
            val tvTicketNumber = layoutView.findViewById<TextView>(IdRes.tv_ticket_number)!!
            val tvService = layoutView.findViewById<TextView>(IdRes.tv_service)!!
            val tvApplicantDate = layoutView.findViewById<TextView>(IdRes.tv_applicant_date)!!
            // Held as a plain View because only its visibility is changed.
            val vApplicantTitle: View = layoutView.findViewById<TextView>(IdRes.tv_applicant_title)!!
            val tvApplicant = layoutView.findViewById<TextView>(IdRes.tv_applicant)!!
            val tvInfo = layoutView.findViewById<TextView>(IdRes.tv_info)!!
            val statusTicket = domain.ticketStatus
            // These defaults, purple with the "new" text, stay in place for status 0 and for any
            // value no branch matches, such as 4 or 7.
            var colorText = ColorRes.purple_3
            var colorBackground = ColorRes.purple_5
            var statusText =
                ValdevelApp.appContext.getString(StringRes.new_)
            if (statusTicket == 0) {
                statusText =
                    ValdevelApp.appContext.getString(StringRes.new_)
            } else if (statusTicket == 1) {
                colorText = ColorRes.blue_3
                colorBackground = ColorRes.blue_6
                statusText =
                    ValdevelApp.appContext.getString(StringRes.process)
            } else if (statusTicket == 2) {
                colorText = ColorRes.green_2
                colorBackground = ColorRes.green_5
                statusText =
                    ValdevelApp.appContext.getString(StringRes.approved)
            } else if (statusTicket == 3) {
                colorText = ColorRes.red_1
                colorBackground = ColorRes.red_4
                statusText =
                    ValdevelApp.appContext.getString(StringRes.rejected)
            } else if (statusTicket == 5) {
                colorText = ColorRes.yellow_1
                colorBackground = ColorRes.yellow_4
                statusText =
                    ValdevelApp.appContext.getString(StringRes.checkin)
            } else if (statusTicket == 6) {
                colorText = ColorRes.red_1
                colorBackground = ColorRes.red_4
                statusText =
                    ValdevelApp.appContext.getString(StringRes.cancel)
            }
            tvStatus.setTextColor(
                ContextCompat.getColor(
                    ValdevelApp.appContext,
                    colorText
                )
            )
            // The tint comes from a color state list built from the chosen background color
            // resource.
            tvStatus.backgroundTintList = ContextCompat.getColorStateList(ValdevelApp.appContext, colorBackground)
            tvStatus.text = statusText
            tvTicketNumber.text = domain.ticketNumber
            tvService.text = domain.categoryName
            // TextUtils.isEmpty is true for null or "", so a missing applicant hides the title,
            // and the applicant text is still assigned.
            vApplicantTitle.visibility =
                if (TextUtils.isEmpty(domain.pemohon)) View.GONE else View.VISIBLE
            tvApplicant.text = domain.pemohon
            // Formats the creation time as day, short month and year, then a dot and
            // hours:minutes.
            tvApplicantDate.text = DateUtils.formatDate(domain.createdAt, "dd MMM yyyy . HH:mm")
            // The app name is inserted as the format argument of the info description string.
            tvInfo.text = fragment.getString(
                StringRes.info_ticket_desc,
                fragment.getString(StringRes.app_name)
            )
            BaseAppFragment.showCustomView(fragment, layoutView)
        } else if (resultState is ErrorResult<*>) {
            fragment.hideOverlay()
            fragment.showErrorSheetAction(
                DrawableRes.img_action_not_found,
                fragment.getString(StringRes.sorry),
                fragment.getString(StringRes.ticket_number_not_found),
                null,
                ReturnUnitAction
            )
        } else if (resultState is IdleResult<*>) {
            fragment.hideOverlay()
            // A fresh retry action is built for each idle state and resubmits the same fragment's
            // search.
            fragment.showNoInternetSheet(RetrySearchAction(fragment))
        }
    }
}
