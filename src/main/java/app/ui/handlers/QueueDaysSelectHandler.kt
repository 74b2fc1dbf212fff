/*
 * Stores the picked queue day in the view model, redraws every row of the day list and reloads the
 * queue days. The list's adapter must already be set, or !! throws.
 */
package app.ui.handlers

import co.id.valdevel.domain_garrodor.data.QueueDaysDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class QueueDaysSelectHandler(private val fragment: CreateMyRequestFragment) : (Int, QueueDaysDomainDao) -> Unit {
    override fun invoke(index: Int, dao: QueueDaysDomainDao) {
        fragment.createViewModel.setSelectedQueueDay(dao)
        fragment.getBinding3().rvQueueDays.adapter!!.notifyDataSetChanged()
        fragment.loadQueueDays()
    }
}
