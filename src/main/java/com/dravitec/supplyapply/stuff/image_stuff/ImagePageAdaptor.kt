/*
 * Each page is a Volley NetworkImageView that loads its URL through the app's shared image loader,
 * scaled to fit. The page view itself is the key object that ViewPager tracks.
 */
package com.dravitec.supplyapply.stuff.image_stuff

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.android.volley.toolbox.NetworkImageView
import com.dravitec.supplyapply.SupplyApply

// One page per image URL.
class ImagePageAdaptor(private val context: Context?, private val images: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // True because instantiateItem returns the very view it added.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Falls back to the container's context when no context was given.
        val image = NetworkImageView(context ?: container.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageUrl(images[position], SupplyApply.getInstance().imageLoader)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
