package app.operational

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

object DialogHelper {
    /** Shows a category's operational hours, one line each, under its name. */
    fun show(fragment: Fragment, title: String, lines: List<String>) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
