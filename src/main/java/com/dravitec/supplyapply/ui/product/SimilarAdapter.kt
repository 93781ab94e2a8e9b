/*
 * A RecyclerView adapter that shows similar products as a thumbnail, name and price per row. Its
 * backing list only grows: similarList appends to it and nothing removes entries, so repeated
 * calls accumulate rows.
 */
package com.dravitec.supplyapply.ui.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.model.SimilarProduct
import kotlinx.android.synthetic.main.similar_product_item.view.*

class SimilarAdapter : RecyclerView.Adapter<SimilarAdapter.SimilarViewHolder>() {

    private val data = ArrayList<SimilarProduct>()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.similar_product_item, parent, false)
        return SimilarViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimilarViewHolder, position: Int) {
        val item = data[position]
        // The thumbnail is fetched from the product's URL through the application-wide
        // imageLoader.
        holder.itemView.similar_thumb.setImageUrl(item.thumb, SupplyApply.getInstance().imageLoader)
        holder.itemView.similar_name.text = item.name
        holder.itemView.similar_price.text = item.price
    }

    // Appends the products given; the caller must call notifyDataSetChanged afterwards.
    fun similarList(items: List<SimilarProduct>) {
        // Nothing is deduplicated, so passing the same products twice shows each of them twice.
        data.addAll(items)
    }

    inner class SimilarViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
}
