/*
 * Turns a tapped contact menu row into an outgoing intent, choosing dial, view link or send email
 * by comparing the row name with localized labels; the three checks are independent, so a name
 * matching none of them does nothing.
 */
package app.home.handlers

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.installer.FeatureStringRes
import app.ui.callbacks.StringIds
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_common.data.MenuDomainDao
import id.fendador.feature_installer.ui.home.HomeFragment

/** Routes contact menu rows into phone, WhatsApp, or email intents. */
class MenuContactActionHandler(
    private val fragment: HomeFragment
) : (MenuDomainDao) -> Unit {
    override fun invoke(menu: MenuDomainDao) {
        // A string template, so a null name becomes the text "null" instead of failing.
        val name = "${menu.name}"
        // Rows without a url are ignored.
        val url = menu.url ?: return

        val phone = ValdevelApp.appContext().getString(StringIds.phone)
        if (name == phone) {
            // The number is URI-encoded before being put after tel:.
            fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(url)}")))
        }
        val whatsapp = ValdevelApp.appContext().getString(StringIds.whatsapp)
        if (name == whatsapp) {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("http://wa.me/$url")
            }.also { fragment.startActivity(it) }
        }
        val email = ValdevelApp.appContext().getString(StringIds.email)
        if (name == email) {
            Intent(Intent.ACTION_SEND).apply {
                action = Intent.ACTION_SEND
                data = Uri.parse("mailto:")
                type = "text/plain"
                // The url is the recipient address, wrapped in a one-element array as EXTRA_EMAIL
                // expects.
                putExtra(Intent.EXTRA_EMAIL, arrayOf(url))
            }.also { emailIntent ->
                if (emailIntent.resolveActivity(
                        ValdevelApp.appContext().packageManager
                    ) != null
                ) {
                    emailIntent.setPackage("com.google.android.gm")
                    fragment.startActivity(emailIntent)
                } else {
                    // When no activity resolves the send intent, a short toast reports that no app
                    // is available.
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(FeatureStringRes.no_app_available),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
