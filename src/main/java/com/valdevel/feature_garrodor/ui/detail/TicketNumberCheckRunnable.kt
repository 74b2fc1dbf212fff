/*
 * Checks a text case-insensitively and refreshes the detail screen. Text that names this ticket's
 * number reloads the files if it also mentions a comment, and otherwise resets and reloads. Other
 * text resets and reloads for a finished report or for a services match.
 */
package com.valdevel.feature_garrodor.ui.detail

import com.valdevel.feature_smartgov_lite.R

class TicketNumberCheckRunnable(
    content: String?,
    private val target: DetailMyRequestFragment,
) : Runnable {
    /**
     * A null content is stored as an empty string, so the checks never see null.
     */
    private val content: String = content.orEmpty()

    override fun run() {
        try {
            if (content.contains("${target.ticket!!.ticketNumber}", true)) {
                if (content.contains(target.getString(R.string.comment), true)) {
                    target.observeAndLoadFiles()
                } else {
                    target.resetAndReload()
                }
            } else {
                if (content.contains(target.getString(R.string.sptpd_report), true) &&
                    content.contains(target.getString(R.string.done), true)
                ) {
                    target.resetAndReload()
                }
                // This check is separate from the one above, so text that matches both calls
                // resetAndReload twice.
                if (content.contains(target.getString(R.string.pbb_services), true)) {
                    target.resetAndReload()
                }
            }
        } catch (e: Exception) {
            // Any exception, including the one from the !! on a null ticket, is printed, and the
            // run ends without a refresh.
            e.printStackTrace()
        }
    }
}
