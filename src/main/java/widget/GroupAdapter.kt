/*
 * Renders each filled group as one plain TextView row, rebuilt on every bind from the group's
 * element answers and a BigDecimal total. Taps report the adapter position read at tap time.
 * Holder only wraps the TextView, and SearchResultAdapter reuses it.
 */
package widget

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.LoadElementsCoroutine
import com.valdevel.form_builder.LoadOfficerElementsCoroutine
import com.valdevel.form_builder.SumElementResultsCoroutine
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * The filled groups of a group element, one row each: every answered element as "label: value",
 * then the sum of the answers' nilai when there is one. A tap hands the position and the group to
 * [onClick].
 */
class GroupAdapter(
    val items: ArrayList<FormBuilderDomainDao>,
    private val onClick: (Int, FormBuilderDomainDao) -> Unit
) : RecyclerView.Adapter<GroupAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        /**
         * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
         */
        text.layoutParams = RecyclerView.LayoutParams(-1, -2)
        val pad = util.DimenUtils.dp(8)
        text.setPadding(0, pad, 0, pad)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = items[position]
        val elements = ArrayList<ElementDomainDao>()
        LoadElementsCoroutine(group, elements).run()
        LoadOfficerElementsCoroutine(group, elements).run()
        // Only elements with an elementResult give a line; rawValue wins over value, and "-"
        // stands in when both are null.
        val lines = elements.mapNotNull { element ->
            element.elementResult?.let { "${element.label}: ${it.rawValue ?: it.value ?: "-"}" }
        }.toMutableList()
        val total = Ref.ObjectRef<BigDecimal>()
        total.element = BigDecimal.ZERO
        SumElementResultsCoroutine(group, total).run()
        // The sum starts at zero, so a group whose results sum to zero, or that has none, gets no
        // "=" line; a total of 1750 adds "= 1750", and toPlainString keeps it out of exponent
        // notation.
        if (total.element.signum() != 0) lines.add("= ${total.element.toPlainString()}")
        holder.text.text = lines.joinToString("\n").ifEmpty { group.title ?: "-" }
        holder.text.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // Read at tap time because the row may have moved since binding; a removed row yields
            // NO_POSITION and the tap is ignored.
            if (at != RecyclerView.NO_POSITION) onClick(at, items[at])
        }
    }

    override fun getItemCount(): Int = items.size
}
