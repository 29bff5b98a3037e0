/*
 * Shows each offer as its description and a price label. The label carries the bare amount as a
 * tag and forwards clicks to the hosting activity, which sends that amount back.
 */
package `in`.zaldelor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.zaldelor.R
import `in`.zaldelor.pojo.OffersRecordList

/**
 * A row's tv_ok carries its amount as the tag R.string.offer_amount; its clicks go to the activity's
 * onClick.
 */
class OffersAdapter(private val offersList: List<OffersRecordList>) : RecyclerView.Adapter<OffersAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDesc: TextView = view.findViewById(R.id.tv_desc)
        val tvOk: TextView = view.findViewById(R.id.tv_ok)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false))
    }

    override fun getItemCount(): Int = offersList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = offersList[position]
        val context = holder.itemView.context
        holder.tvDesc.text = offer.desc
        holder.tvOk.text = context.getString(R.string.Rs) + offer.rs
        // The tag keeps rs without the currency prefix shown in the label, so a caller reads a
        // plain number such as "49".
        holder.tvOk.setTag(R.string.offer_amount, offer.rs)
        // The row's context must be an activity that implements View.OnClickListener, as
        // PlansActivity does, or this cast throws.
        holder.tvOk.setOnClickListener(context as View.OnClickListener)
    }
}
