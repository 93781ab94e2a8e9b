/*
 * Shows payment methods as tappable cards in a RecyclerView and marks one of them as chosen. The
 * owner hands in the list through SetPayList and must refresh the rows itself. Taps report the
 * bound item through onItemClick. The mark depends on two shared values: lastCheckedPM inside the
 * adapter and Config.paycode outside it, which the click callback is expected to update.
 */
package com.dravitec.supplyapply.ui.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.model.PaymentMethods
import com.dravitec.supplyapply.networking.Config

import kotlinx.android.synthetic.main.payment_method_item.view.*

class PayMethodAdapter :RecyclerView.Adapter<PayMethodAdapter.PayMethodModelViewholder>() {

    // Position of the marked row: the one last tapped, or the one bound with the stored paycode;
    // -1 before either.
    private  var lastCheckedPM : Int = -1
    // Called on each card tap with the item bound to that row; the checkout fragment stores its
    // code in Config.paycode.
    var onItemClick: ((PaymentMethods) -> Unit)? = null

    private var data: List<PaymentMethods> = listOf()
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayMethodModelViewholder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.payment_method_item, parent, false)
        return PayMethodModelViewholder(view)
    }

    override fun onBindViewHolder(holder: PayMethodModelViewholder, position: Int) {
        val ObjItemData = data.get(position)
        holder.itemView.pay_method_options.text =ObjItemData.title
        holder.itemView.pay_method_price.text =ObjItemData.code


        if (lastCheckedPM == -1) {
            holder.itemView.pay_method_selection.visibility = View.GONE
        } else if (lastCheckedPM == holder.adapterPosition) {
            holder.itemView.pay_method_selection.visibility = View.VISIBLE
        } else {
            holder.itemView.pay_method_selection.visibility = View.GONE
        }

        holder.itemView.pay_method_card.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                   if(!Config.paycode.isNullOrEmpty() && ObjItemData.code==Config.paycode)
                       {
                           holder.itemView.pay_method_selection.visibility=View.GONE;
                       }
                       holder.itemView.pay_method_selection.visibility = View.VISIBLE
                       // Example: tapping row 3 while row 1 is marked queues row 1 for rebind and
                       // sets lastCheckedPM to 3. By the time row 1 rebinds, the callback has
                       // moved Config.paycode to row 3's code, so row 1's mark hides.
                       if (lastCheckedPM != holder.adapterPosition) {
                           notifyItemChanged(lastCheckedPM)
                           lastCheckedPM = holder.adapterPosition

                   }
                onItemClick?.invoke(data[position])

            }
        })

        // Runs after the position check above, so on each bind the stored paycode decides the
        // mark, and a matching row also becomes lastCheckedPM.
        if(!Config.paycode.isNullOrEmpty() && ObjItemData.code==Config.paycode)
        {
            holder.itemView.pay_method_selection.visibility=View.VISIBLE;
            lastCheckedPM = position
        }else{
            holder.itemView.pay_method_selection.visibility=View.GONE;
        }


    }

    // Replaces the list without notifying; the caller refreshes the rows.
    fun SetPayList(payList:List<PaymentMethods>)
    {
        data = payList
    }

    inner class  PayMethodModelViewholder(containerView: View) :RecyclerView.ViewHolder(containerView){


    }

    // Indexes the current list directly, so a position outside 0 until itemCount throws.
    fun getItem(position: Int): PaymentMethods {
        return data[position];
    }

}
