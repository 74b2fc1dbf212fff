/*
 * Binds each notification of a fixed list to an item_notification row with title and description,
 * and hands a row tap with that notification to the listener. The adapter marks nothing as read; a
 * row reflects isRead only when it is bound again, so the list must be notified after the flag
 * changes.
 */
package app.ui.lists

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import com.valdevel.feature_smartgov_lite.R

/** Rows of notifications, unread ones in bold; a tap hands the notification to the listener. */
class NotificationAdapter(
    private val items: List<NotificationDomainDao>,
    private val listener: NotificationListener
) : RecyclerView.Adapter<NotificationAdapter.Holder>() {

    interface NotificationListener {
        fun onNotificationClick(notification: NotificationDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tvNotificationTitle)!!
        val description = view.findViewById<TextView>(R.id.tvNotificationDescription)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notification = items[position]
        holder.title.text = notification.title
        // Only isRead == 0 counts as unread and goes bold, while any other value, such as 1, is
        // normal; setting the style in both branches resets a recycled row that was bold.
        holder.title.setTypeface(null, if (notification.isRead == 0) Typeface.BOLD else Typeface.NORMAL)
        holder.description.text = notification.description
        holder.itemView.setOnClickListener { listener.onNotificationClick(notification) }
    }
}
