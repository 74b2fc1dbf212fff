/*
 * Opens the create-request form in edit mode with a copy of the shown ticket. The ticket is
 * written to JSON, its send status is set to zero in the text, and the JSON is read back into a
 * new TicketDomainDao. That copy is passed with its category, ids and form result to
 * CreateMyRequestFragment.launchEditTicket, which sends its draft results to handleDraftState.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import util.LoadingStopper

class EditTicketClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

        // Nothing happens when no ticket is loaded.
        if (target.ticket != null) {
            val gson = ValdevelApp.gson
            var json = gson.toJson(target.ticket)
            // The copy is re-created as not yet sent
            json = json.replace("SendStatus\":1", "SendStatus\":0", false)
            // Matching is case-sensitive, so each capitalisation of the key needs its own replace;
            // for example, "sendStatus":1 becomes "sendStatus":0.
            json = json.replace("sendStatus\":1", "sendStatus\":0", false)
            val ticketData = gson.fromJson(json, TicketDomainDao::class.java) as TicketDomainDao
            CreateMyRequestFragment.launchEditTicket(
                target,
                { result ->
                    DetailMyRequestFragment.handleDraftState(target, result)
                },
                target.createViewModel,
                false,
                ticketData,
                0L,
                ticketData.category,
                ticketData.ticketCategoryId,
                ticketData.opdId,
                ticketData.formBuilderResult,
                -1,
            )
        }
    }
}
