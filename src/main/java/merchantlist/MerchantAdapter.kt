/*
 * Lists EFD merchants in a RecyclerView, showing each one's name and address. A tap is passed
 * through MerchantClickListener to the listener. View holders inflate item_merchant and bind its
 * views by hand, checking that each required child exists first. The item count and positions come
 * straight from merchants.
 */
package merchantlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import databinding.ItemMerchantBinding
import com.valdevel.feature_efd.R

class MerchantAdapter(
  val listener: MerchantAdapter.OnMerchantSelectedListener,
  val merchants: List<EFDMerchantDomainDao>,
) : RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder>() {
  public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantAdapter.MerchantViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_merchant, parent, false)
    // The inflated root must be a LinearLayout, or this cast throws. The root serves as both the
    // binding root and the tappable container.
    val layout = view as LinearLayout
    // id of the view currently looked up, reported if it is missing
    var missingId = R.id.tv_merchant_address
    val addressView = ViewBindings.findChildViewById<TextView>(view, missingId)
    if (addressView != null) {
      missingId = R.id.tv_merchant_name
      val nameView = ViewBindings.findChildViewById<TextView>(view, missingId)
      if (nameView != null) {
        missingId = R.id.v_line
        // v_line is only checked for presence and is not kept in the binding.
        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
          val binding = ItemMerchantBinding(layout, layout, addressView, nameView)
          return MerchantAdapter.MerchantViewHolder(binding)
        }
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  public override fun onBindViewHolder(holder: MerchantAdapter.MerchantViewHolder, position: Int) {
    val merchant = merchants[position]
    holder.nameView.text = merchant.getNama()
    holder.addressView.text = merchant.getAlamat()
    holder.container.tag = "adapter select merchant ${merchant.getTax_id()}"
    // A new listener is set on every bind, so a recycled row reports the merchant it now shows.
    holder.container.setOnClickListener(MerchantClickListener(holder.container, this, merchant))
  }

  public override fun getItemCount(): Int = merchants.size

  interface OnMerchantSelectedListener {

    fun onMerchantSelected(merchant: EFDMerchantDomainDao)
  }

  class MerchantViewHolder(
    binding: ItemMerchantBinding,
  ) : RecyclerView.ViewHolder(binding.root) {
    public val container: LinearLayout

    public val addressView: TextView

    public val nameView: TextView

    init {
      container = binding.layoutMerchant
      addressView = binding.tvMerchantAddress
      nameView = binding.tvMerchantName
    }

  }
}
