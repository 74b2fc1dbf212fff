/*
 * Binds home menu entries from a fixed list into item_home_menu cells with an icon resource and a
 * name, calling onClick with the entry on a tap. Each cell's width is set once, when its holder is
 * created, from the parent's measured width.
 */
package app.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_common.data.MenuDomainDao
import id.fendador.feature_installer.R

/** A grid of home menu entries (icon and name); a tap hands the entry to onClick. */
class MenuAdapter(
    private val menus: List<MenuDomainDao>,
    private val spanCount: Int,
    private val onClick: (MenuDomainDao) -> Unit
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_menu_icon)!!
        val name: TextView = view.findViewById(R.id.tv_menu_name)!!
    }

    override fun getItemCount(): Int = menus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_menu, parent, false)
        // Each cell takes an equal share of the row.
        view.layoutParams.width = parent.measuredWidth / spanCount
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menu = menus[position]
        // menu.icon is used as a drawable resource id.
        holder.icon.setImageResource(menu.icon)
        holder.name.text = menu.name
        holder.itemView.setOnClickListener { onClick(menu) }
    }
}
