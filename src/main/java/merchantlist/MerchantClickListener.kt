/*
 * On a tap, starts the loading indicator when the view has a context, then passes the merchant to
 * the adapter's listener.
 */
package merchantlist

import android.view.View
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import common.LoadingStarter

public class MerchantClickListener(
  view: View,
  val adapter: MerchantAdapter,
  val dao: EFDMerchantDomainDao,
) : View.OnClickListener {
  override fun onClick(view: View) {
    if (view.context != null) {
      LoadingStarter.start(view, ValdevelApp.Companion, view)
    }
    adapter.listener.onMerchantSelected(dao)
  }
}
