/*
 * Binds each earning into the platform's two-line list row: the number goes on the first line and
 * the sale with its commission on the second, both prefixed with the currency string.
 */
package `in`.zaldelor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.zaldelor.R
import `in`.zaldelor.pojo.EarningPojo

/**
 * DailyEarningActivity puts the recharged number in Date, the amount in Sales and the commission in
 * Charges.
 */
class EarningAdapter(private val earningList: List<EarningPojo>) : RecyclerView.Adapter<EarningAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids inside simple_list_item_2.
         */
        val tvNumber: TextView = view.findViewById(android.R.id.text1)
        val tvAmounts: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))
    }

    override fun getItemCount(): Int = earningList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val earning = earningList[position]
        val rs = holder.itemView.context.getString(R.string.Rs)
        holder.tvNumber.text = earning.Date
        // Example: Sales "199" and Charges "4.98" give "Amount: ₹199   Commission: ₹4.98"; the
        // labels and the three-space gap are fixed here.
        holder.tvAmounts.text = "Amount: " + rs + earning.Sales + "   Commission: " + rs + earning.Charges
    }
}
