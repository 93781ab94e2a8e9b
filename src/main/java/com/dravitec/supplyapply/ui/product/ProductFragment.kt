/*
 * Shows the detail page of one product. onCreateView inflates the layout and sends a POST request
 * for the product; when the answer arrives, it parses the answer into a ProductDescModel and fills
 * the title, prices, image pager, option lists, discounts, similar products, description and
 * specifications. The parsed model, the quantity and the option id and value tapped in any option
 * list are kept in fields, and the add-to-cart and wishlist buttons read them later, so those
 * buttons depend on the response having arrived. Cart and wishlist calls go out as further POST
 * requests through the application singleton's addToRequestQueue. Users without a stored user id
 * get the host's guest pop-up instead. The host activity is cast to ToolbarTitleListener,
 * DynamicToolbar and Home, so it has to be all three for every path here to work.
 */
package com.dravitec.supplyapply.ui.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionInflater
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.dravitec.supplyapply.DynamicToolbar
import com.dravitec.supplyapply.Home
import com.dravitec.supplyapply.R
import com.dravitec.supplyapply.SupplyApply
import com.dravitec.supplyapply.ToolbarTitleListener
import com.dravitec.supplyapply.model.ProductDescModel
import com.dravitec.supplyapply.networking.Config
import com.dravitec.supplyapply.stuff.RootUtil
import com.dravitec.supplyapply.stuff.SupplyApplyPref
import com.dravitec.supplyapply.stuff.image_stuff.Customviewpager
import com.dravitec.supplyapply.stuff.image_stuff.ImagePageAdaptor
import com.dravitec.supplyapply.stuff.image_stuff.ImageVisuals
import com.dravitec.supplyapply.stuff.image_stuff.ZoomOutPageTransformer
import kotlinx.android.synthetic.main.product_fragment.view.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the arguments "finalcatid" and "finalcatname" in onCreateView. With no arguments at all,
 * the toolbar title and status bar colour are left untouched and finalcatid stays null.
 */
class ProductFragment : Fragment() {

    companion object {
        /**
         * Creates the fragment with no arguments, so a caller that needs the category id and title
         * must set arguments on the result before it is shown.
         */
        fun newInstance() = ProductFragment()
        /**
         * Serves both as the log tag and as the Volley tag of the product request, so pending
         * product requests can be cancelled as a group by this value.
         */
        const val TAG = "FinalProduct"
    }

    /**
     * Assigned in onAttach and used as the context of most layout managers built in the response
     * handler; it is null until the fragment is attached.
     */
    var mContext: Context? = null
    /**
     * Stays null until the product response has been parsed. The add-to-cart and wishlist handlers
     * read it with non-null assertions, and their catch blocks receive the exception a tap before
     * the response would raise.
     */
    internal var productList: ProductDescModel? = null
    /**
     * Filled from the "finalcatid" argument, with an empty string when the key is missing, and
     * written into the product response log line.
     */
    internal var finalcatid: String? = null
    private var finalcatname: String? = null
    /**
     * Quantity sent as the cart form field; it starts at 1 and only the increase and decrease
     * buttons change it.
     */
    private var pdescqty: Int = 1
    /**
     * optid and optvalueid hold one option group id and one value id between them, written by
     * whichever option list was tapped last across all groups. For a product with options,
     * add-to-cart refuses to send unless both are non-empty.
     */
    internal var optid: String? = null
    internal var optvalueid: String? = null

    /**
     * True while pdesc_BycasePc shows the by-case label; each tap on that view flips it, and
     * nothing else here reads it.
     */
    private var byview: Boolean = true
    /**
     * Form fields of the cart request. addInCart overwrites its five keys before each request, and
     * that request's getParams hands back this same map.
     */
    private var addcartparams = HashMap<String, String>()
    /**
     * Scoped to this fragment by ViewModelProvider; its text LiveData carries the server message
     * or error text to the observer registered in onCreateView.
     */
    private lateinit var viewModel: ProductViewModel
    /**
     * A new SimilarAdapter is built in the response handler whenever the product has similar
     * products.
     */
    private lateinit var viewAdapter: SimilarAdapter
    /**
     * These fields hold only the adapter built most recently. Material, Size, Checkbox and Product
     * content all assign optionTypeAdaptor, so a later group replaces an earlier one here, while
     * each RecyclerView keeps the adapter it was given.
     */
    internal var optionTypeAdaptor: OptionTypeAdaptor? = null
    internal var optionsColorAdaptor: OptionsColorAdaptor? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the attached context so the layout managers built later in the response callback
        // have one to use.
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This move transition only lasts until onCreateView runs, because that method replaces
        // sharedElementEnterTransition with a ChangeBounds.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(
            android.R.transition.move)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both the enter and the return shared-element transitions are ChangeBounds lasting 750
        // ms, and they override the transition set in onCreate.
        val ch = ChangeBounds()
        ch.duration = 750
        sharedElementEnterTransition = ch
        val chReturn = ChangeBounds()
        chReturn.duration = 750
        sharedElementReturnTransition = chReturn

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        val root = inflater.inflate(R.layout.product_fragment, container, false)
        viewModel = ViewModelProvider(this).get(ProductViewModel::class.java)
        // The observer is bound to the view lifecycle, so it stops when this view is destroyed,
        // and a recreated view registers a new one.
        viewModel.get_text().observe(viewLifecycleOwner, TextObserver(root))
        val bundle = arguments
        if (bundle != null) {
            // getString with a default yields an empty string, not null, when the bundle lacks the
            // key.
            finalcatid = bundle.getString("finalcatid", "")

            (activity as ToolbarTitleListener).updateTitle(bundle.getString("finalcatname", ""))

            // mColorBar is asserted non-null. A non-empty value is passed as the status bar colour
            // and an empty one passes an empty string, both with true as the second argument. The
            // whole block runs only when arguments exist.
            if (Config.mColorBar!!.isNotEmpty()) (activity as DynamicToolbar).updateStatusBarColor(
                Config.mColorBar!!,
                true)
            else (activity as DynamicToolbar).updateStatusBarColor("", true)
        }

        // This try only covers building and queuing the request. Both listeners run later, when
        // the response or error arrives, so exceptions thrown inside them never reach this catch.
        try {
            // The content is hidden and the loading view shown until one of the listeners calls
            // showProgress(false).
            showProgress(true, root)

            // ProductRequest receives this fragment and the root view along with method, URL and
            // listeners; the listener below parses the body, and the error listener reports
            // failures into the view model and error view.
            val appRequest = ProductRequest(
                this,
                root,
                Request.Method.POST,
                Config.END_POINTS + "product/productdev",
                Response.Listener { response ->
                    showProgress(false, root)

                    // Logs the endpoint, the category id and the raw body of every response before
                    // any parsing.
                    Log.d(
                        "FinalProduct",
                        "Response is: " + Config.END_POINTS + "product/productdev " + finalcatid + " " + response)

                    try {
                        // The body is parsed twice: org.json reads the success flag, the message
                        // and the "data" value, and Gson maps that value's JSON text into the
                        // model.
                        val obj = JSONObject(response)
                        // The check compares against the string "true"; org.json's getString also
                        // turns a boolean true into "true", so either form passes. A missing
                        // "success" key throws JSONException, which the second catch below
                        // handles.
                        if (obj.getString("success") == "true") {

                            if (!obj.isNull("data") && obj.has("data")) {
                                // When "data" holds an object, getString returns its JSON text,
                                // and that text is what Gson parses.
                                val arrdata = obj.getString("data")
                                val gson = GsonBuilder().serializeNulls().create()
                                productList = gson.fromJson(arrdata, ProductDescModel::class.java)

                                // If Gson yields null, every view keeps its layout default, but
                                // the server message is still posted to the view model below.
                                if (productList != null) {
                                    root.pdesc_title.text = productList!!.name

                                    // For a model value of "AB-12", the label reads "Product Code:
                                    // AB-12".
                                    root.pdesc_model.text = "Product Code: ${productList!!.model}"

                                    // The special price is shown unless the field equals "false"
                                    // in any letter case, for example "FALSE". An options group
                                    // named by piece later overwrites this same text view.
                                    if (!productList?.special.equals("false", true)) root.pdesc_pricepc.text =
                                        RootUtil.fromHtml(
                                            "&nbsp;<font color='#F2A7BB'><big><b>${productList?.special}" +
                                                    "</b></big></font>&nbsp;")

                                    // Shows the regular price in the case-price view with the same
                                    // markup as the special price; a by-case options group
                                    // overwrites it later.
                                    root.pdesc_pricecase.text =
                                        RootUtil.fromHtml(
                                            "&nbsp;<font color='#F2A7BB'><big><b>${productList?.price}" +
                                                    "</b></big></font>&nbsp;"
                                        )

                                    root.pdesc_stock.text = "Availability: ${productList?.stock}"

                                    // Picks the filled or outline wishlist icon from the
                                    // onWishList flag in the response.
                                    if (productList!!.onWishList) root.pdesc_wishlist.setBackgroundResource(R.drawable.ic_added_wishlist)
                                    else root.pdesc_wishlist.setBackgroundResource(R.drawable.ic_wishlist)

                                    // One entry goes into each list per image, so index i names
                                    // the same picture in both: the pager shows the thumbnails and
                                    // the full-screen viewer gets the popup images.
                                    val sliderImages = ArrayList<String>()
                                    val popupImages = ArrayList<String>()
                                    if (!productList!!.images.isNullOrEmpty()) {
                                        productList!!.images?.let {
                                            for (imgs in it) {
                                                // thumb and popup are asserted non-null for every
                                                // image entry.
                                                sliderImages.add(imgs.thumb!!)
                                                popupImages.add(imgs.popup!!)
                                            }
                                        }

                                        // The pager adapter is only built when the product has at
                                        // least one image; otherwise the pager keeps no adapter
                                        // and no click listener.
                                        val pagerAdaptor = ImagePageAdaptor(context, sliderImages)

                                        root.pdesc_images.setPageTransformer(
                                            true,
                                            ZoomOutPageTransformer()
                                        )
                                        root.pdesc_images.setAdapter(pagerAdaptor)

                                        // Tapping a page opens ImageVisuals with the popup URLs,
                                        // the tapped position and the product string as "catname",
                                        // so the viewer can open at the same picture.
                                        root.pdesc_images.setOnItemClickListener(object :
                                            Customviewpager.OnItemClickListener {
                                            override fun onItemClick(position: Int) {
                                                val intent = Intent(
                                                    activity,
                                                    ImageVisuals::class.java
                                                )
                                                intent.putExtra("images", popupImages)
                                                intent.putExtra("position", position)
                                                intent.putExtra(
                                                    "catname",
                                                    activity!!.getString(R.string.product)
                                                )
                                                // The pager is the shared element under the name
                                                // "fimage"; the started activity must give a view
                                                // the same transition name for the animation to pair
                                                // them.
                                                val options =
                                                    ActivityOptions.makeSceneTransitionAnimation(
                                                        activity,
                                                        root.pdesc_images,
                                                        "fimage"
                                                    )
                                                startActivity(intent, options.toBundle())
                                            }
                                        })
                                    }

                                    // Option views are only filled when the flag is set and the
                                    // list is non-empty. When the flag is set but the list is
                                    // empty, neither this branch nor the else branch changes these
                                    // views.
                                    if (productList!!.optionsAvailable) {
                                        if (productList!!.options.isNotEmpty()) {
                                            productList!!.options.let { option ->

                                                for (opt in option) {
                                                    option.let {
                                                        // Every value of a by-piece group writes the same
                                                        // view, so the last value is what stays shown. For
                                                        // price "4.50" and name "Each" the text reads "CDN
                                                        // 4.50 /Each", with the price styled.
                                                        if (opt.name == getString(R.string.by_piece)) {
                                                            for (optvl in opt.productOptionValue) {
                                                                root.pdesc_pricepc.text =
                                                                    RootUtil.fromHtml(
                                                                        "CDN&nbsp;<font color='#F2A7BB'><big><b>${optvl.price}" +
                                                                                "</b></big></font>&nbsp;/${optvl.name}"
                                                                    )
                                                            }
                                                        } else if (opt.name == getString(R.string.by_case)) {
                                                            // Works like the by-piece loop but writes the
                                                            // case-price view; with several values, the last one
                                                            // stays.
                                                            for (optvl in opt.productOptionValue) {
                                                                root.pdesc_pricecase.text =
                                                                    RootUtil.fromHtml(
                                                                        "CDN&nbsp;<font color='#F2A7BB'><big><b>${optvl.price}" +
                                                                                "</b></big></font>&nbsp;/${optvl.name}"
                                                                    )
                                                            }
                                                        }

                                                        when {
                                                            // pdesc_BycasePc is set on every group, the same
                                                            // way: shown when any group of the product is
                                                            // "by piece" or "by case".
                                                            option.any { o -> o.name == getString(R.string.by_piece) || o.name == getString(
                                                                R.string.by_case
                                                            ) } -> root.pdesc_BycasePc.visibility =
                                                                View.VISIBLE
                                                            else -> root.pdesc_BycasePc.visibility =
                                                                View.INVISIBLE
                                                        }

                                                        when {
                                                            // A group named "Material" in any letter case makes
                                                            // the material title visible, shows the group name,
                                                            // and fills a horizontal list with its values.
                                                            opt.name.equals("Material", true) -> {
                                                                root.pdesc_material_title.visibility =
                                                                    View.VISIBLE
                                                                root.pdesc_material_title.text =
                                                                    opt.name

                                                                // Inside apply, context resolves to the
                                                                // RecyclerView's own context, while the other option
                                                                // lists use mContext.
                                                                root.pdesc_material_recycler.apply {
                                                                    val optionsType =
                                                                        LinearLayoutManager(
                                                                            context,
                                                                            LinearLayoutManager.HORIZONTAL,
                                                                            false)
                                                                    layoutManager = optionsType
                                                                    itemAnimator =
                                                                        DefaultItemAnimator()

                                                                    optionTypeAdaptor =
                                                                        OptionTypeAdaptor()
                                                                    adapter = optionTypeAdaptor
                                                                    optionTypeAdaptor!!.SetOptionsType(
                                                                        opt.productOptionValue
                                                                    )
                                                                    // The lambda captures this group, so tapping
                                                                    // position 2 sets optid to the group's
                                                                    // productOptionId and optvalueid to the text form of
                                                                    // the id of the value at index 2.
                                                                    optionTypeAdaptor!!.setOnItemClick { position ->
                                                                        optid =
                                                                            opt.productOptionId
                                                                        optvalueid = opt.productOptionValue.get(
                                                                            position
                                                                        ).productOptionValueId.toString()
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        when {
                                                            // A group counts as colour either by its name, in
                                                            // any letter case, or by isColor equal to "1". Such
                                                            // a group fills the colour list even if its name is
                                                            // something else.
                                                            opt.name.equals("Color", true) || opt.isColor == "1" -> {
                                                                root.pdesc_color_title.visibility =
                                                                    View.VISIBLE
                                                                root.pdesc_color_title.text = opt.name

                                                                root.pdesc_color_recycler.apply {
                                                                    val optionsType =
                                                                        LinearLayoutManager(
                                                                            mContext,
                                                                            LinearLayoutManager.HORIZONTAL,
                                                                            false)
                                                                    layoutManager = optionsType
                                                                    itemAnimator =
                                                                        DefaultItemAnimator()

                                                                    optionsColorAdaptor =
                                                                        OptionsColorAdaptor()
                                                                    adapter = optionsColorAdaptor
                                                                    // Passes the group's values together with the fixed
                                                                    // string "Color", whatever the group is actually
                                                                    // named.
                                                                    optionsColorAdaptor!!.submitOptions(
                                                                        opt.productOptionValue,
                                                                        "Color"
                                                                    )
                                                                    // Taps here write the same two fields as the other
                                                                    // lists, replacing any earlier pick from Material,
                                                                    // Size or other groups.
                                                                    optionsColorAdaptor!!.setOnItemClick { position ->
                                                                        optid =
                                                                            opt.productOptionId
                                                                        optvalueid = opt.productOptionValue.get(
                                                                            position
                                                                        ).productOptionValueId.toString()
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        when {
                                                            // A group named "Size" in any letter case fills the
                                                            // size list, following the same steps as the
                                                            // Material list.
                                                            opt.name.equals("Size", true) -> {
                                                                root.pdesc_size_title.visibility =
                                                                    View.VISIBLE
                                                                root.pdesc_size_title.text =
                                                                    opt.name

                                                                root.pdesc_size_recycler.apply {
                                                                    val optionsType =
                                                                        LinearLayoutManager(
                                                                            mContext,
                                                                            LinearLayoutManager.HORIZONTAL,
                                                                            false)
                                                                    layoutManager = optionsType
                                                                    itemAnimator =
                                                                        DefaultItemAnimator()

                                                                    optionTypeAdaptor =
                                                                        OptionTypeAdaptor()
                                                                    adapter = optionTypeAdaptor
                                                                    optionTypeAdaptor!!.SetOptionsType(
                                                                        opt.productOptionValue
                                                                    )

                                                                    optionTypeAdaptor!!.setOnItemClick { position ->
                                                                        optid =
                                                                            opt.productOptionId
                                                                        optvalueid = opt.productOptionValue.get(
                                                                            position
                                                                        ).productOptionValueId.toString()
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        when {
                                                            // A group named "Checkbox" in any letter case fills
                                                            // the checkbox title and list.
                                                            opt.name.equals("Checkbox", true) -> {
                                                                root.pdesc_checkbox_title.visibility =
                                                                    View.VISIBLE
                                                                root.pdesc_checkbox_title.text =
                                                                    opt.name

                                                                root.pdesc_checkbox_recycler.apply {
                                                                    val optionsType =
                                                                        LinearLayoutManager(
                                                                            mContext,
                                                                            LinearLayoutManager.HORIZONTAL,
                                                                            false)
                                                                    layoutManager = optionsType
                                                                    itemAnimator =
                                                                        DefaultItemAnimator()
                                                                    // setHasFixedSize tells the RecyclerView that
                                                                    // adapter changes don't alter its own size, so it
                                                                    // can skip a layout pass on updates.
                                                                    setHasFixedSize(true)

                                                                    optionTypeAdaptor =
                                                                        OptionTypeAdaptor()
                                                                    adapter = optionTypeAdaptor
                                                                    optionTypeAdaptor!!.SetOptionsType(
                                                                        opt.productOptionValue
                                                                    )

                                                                    optionTypeAdaptor!!.setOnItemClick { position ->
                                                                        optid =
                                                                            opt.productOptionId
                                                                        optvalueid = opt.productOptionValue.get(
                                                                            position
                                                                        ).productOptionValueId.toString()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        when {
                                                            // "Product content" uses the same checkbox title and
                                                            // list as "Checkbox". If a product has both groups,
                                                            // the later one in the list replaces the title,
                                                            // adapter and tap handler.
                                                            opt.name.equals("Product content", true) -> {
                                                                root.pdesc_checkbox_title.visibility =
                                                                    View.VISIBLE
                                                                root.pdesc_checkbox_title.text =
                                                                    opt.name

                                                                root.pdesc_checkbox_recycler.apply {
                                                                    val optionsType =
                                                                        LinearLayoutManager(
                                                                            mContext,
                                                                            LinearLayoutManager.HORIZONTAL,
                                                                            false)
                                                                    layoutManager = optionsType
                                                                    this.itemAnimator =
                                                                        DefaultItemAnimator()
                                                                    setHasFixedSize(true)

                                                                    optionTypeAdaptor =
                                                                        OptionTypeAdaptor()
                                                                    adapter = optionTypeAdaptor
                                                                    optionTypeAdaptor!!.SetOptionsType(
                                                                        opt.productOptionValue
                                                                    )

                                                                    optionTypeAdaptor!!.setOnItemClick { position ->
                                                                        optid =
                                                                            opt.productOptionId
                                                                        optvalueid = opt.productOptionValue.get(
                                                                            position
                                                                        ).productOptionValueId.toString()
                                                                    }
                                                                }
                                                            }
                                                            else -> {}
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Without options, the by-case toggle stays in the layout
                                        // but invisible, and the whole options area is removed
                                        // from layout.
                                        root.pdesc_BycasePc.visibility = View.INVISIBLE
                                        root.pdesc_alloptions.visibility = View.GONE
                                    }


                                    // Builds one line per discount tier and shows the block; an
                                    // empty list removes the discount view.
                                    if (productList!!.discounts.isNotEmpty()) {
                                        val discount = productList!!.discounts
                                        val DiscountListString = StringBuilder()

                                        for (discountModel in discount) {
                                            discount.let {
                                                // Each tier is followed by "\n" and then appendln's
                                                // line separator, which leaves a blank line between
                                                // tiers. Quantity 10 and price "3.00" give "10 or
                                                // more 3.00" plus two line breaks.
                                                DiscountListString.append("${discountModel.quantity} or more ${discountModel.price}")
                                                DiscountListString.append("\n")
                                                    .appendln()

                                            }
                                        }

                                        root.pdesc_discount.visibility = View.VISIBLE
                                        root.pdesc_discount.text = DiscountListString.toString()
                                    } else root.pdesc_discount.visibility = View.GONE

                                    // Similar products get a vertical list; when there are none,
                                    // both the heading and the list are removed from layout.
                                    if (productList!!.similarProducts.isNotEmpty()) {

                                        root.similiar_inst.visibility = View.VISIBLE
                                        root.similiar_recycler.visibility = View.VISIBLE

                                        root.similiar_recycler.apply {
                                            val similarType = LinearLayoutManager(
                                                mContext,
                                                LinearLayoutManager.VERTICAL,
                                                false)
                                            layoutManager = similarType
                                            itemAnimator = DefaultItemAnimator()
                                            setHasFixedSize(true)

                                            viewAdapter = SimilarAdapter()

                                            adapter = viewAdapter

                                            productList!!.similarProducts?.let { similarProducts ->
                                                for (details in similarProducts) {
                                                    // Each similar product goes to similarList in its
                                                    // own one-element list. On every pass a new
                                                    // GravitySnapHelper is attached and the whole
                                                    // adapter is refreshed.
                                                    viewAdapter.similarList(
                                                        listOf(
                                                            details,
                                                        )
                                                    )

                                                    val snapHelper = GravitySnapHelper(Gravity.START)
                                                    snapHelper.attachToRecyclerView(root.similiar_recycler)

                                                    viewAdapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                    } else {
                                        root.similiar_inst.visibility = View.GONE
                                        root.similiar_recycler.visibility = View.GONE
                                    }

                                    // The description is rendered from HTML. When it is empty,
                                    // only its title is removed from layout and pdesc_uselist
                                    // keeps its layout text.
                                    if (productList!!.description.isNotEmpty()) {
                                        root.pdesc_detailTitle.visibility = View.VISIBLE
                                        root.pdesc_uselist.text = RootUtil.fromHtml(productList!!.description)
                                    } else root.pdesc_detailTitle.visibility = View.GONE

                                    if (productList!!.specifications.isNotEmpty()) {
                                        root.pdesc_specTitle.visibility = View.VISIBLE

                                        val SpecificationListString = StringBuilder()

                                        // The text starts with two line breaks. Each specification
                                        // group then adds its name, and each attribute adds a
                                        // "name: text" line, every line followed by "\n" plus
                                        // appendln's separator.
                                        SpecificationListString.append("\n")
                                            .appendln()

                                        for (specificationsModel in productList!!.specifications) {
                                            specificationsModel.let {

                                                SpecificationListString.append(specificationsModel.name)
                                                    .append("\n")
                                                    .appendln()

                                                for (attributeModel in specificationsModel.attribute) {
                                                    attributeModel.let {
                                                        // An attribute named "Weight" with text "2 kg" adds
                                                        // "Weight: 2 kg" and a blank line under its group
                                                        // name.
                                                        SpecificationListString.append(it.name)
                                                            .append(": ").append(it.text).append("\n")
                                                            .appendln()

                                                    }
                                                }
                                            }
                                        }

                                        // The whole specification block sits in one text view
                                        // under the specification title.
                                        root.pdesc_specification.text =
                                            SpecificationListString.toString()
                                    } else root.pdesc_specTitle.visibility = View.GONE
                                }
                            }

                            // This runs for every successful response, with or without "data", so
                            // the observer always gets the server message and the error view is
                            // hidden.
                            viewModel.get_text().value = obj.getString("message")
                            root.txt_pderror.visibility = View.GONE
                        } else {
                            // On failure, the server message is shown as a toast, goes to the view
                            // model and appears with the error view. The progress view was already
                            // hidden when the response arrived.
                            RootUtil.ABHIToast(obj.getString("message"))
                            showProgress(false, root)
                            viewModel.get_text().value =
                                obj.getString("message")
                            root.txt_pderror.visibility = View.VISIBLE
                        }

                    } catch (e: JsonParseException) {
                        // Gson failures while mapping "data" end here and show the exception text
                        // in the error view.
                        showProgress(false, root)
                        viewModel.get_text().value =
                            e.localizedMessage
                        root.txt_pderror.visibility = View.VISIBLE
                    } catch (e: JSONException) {
                        // org.json failures, such as an unparsable body or a missing "success" or
                        // "message" key, end here the same way as Gson failures.
                        showProgress(false, root)
                        viewModel.get_text().value =
                            e.localizedMessage
                        root.txt_pderror.visibility = View.VISIBLE
                    }

                }, Response.ErrorListener { error ->
                    showProgress(false, root)

                    // Network and server errors also hide the progress view and show the error
                    // view, with Volley's message as its text.
                    viewModel.get_text().value = error.message.toString()
                    root.txt_pderror.visibility = View.VISIBLE
                }
            )

            // Volley's DefaultRetryPolicy with these values waits 9000 ms on the first attempt.
            // With a backoff multiplier of 1 the timeout doubles, so the single retry waits 18000
            // ms.
            appRequest.retryPolicy = DefaultRetryPolicy(
                9000, //to increase time duration
                1, //repeat requests
                1f
            )

            // The tag has to be set before queuing, so cancelling by TAG can find the request.
            appRequest.tag = TAG
            SupplyApply.getInstance().addToRequestQueue(appRequest)
        } catch (e: Exception) {
            // Only failures while building or queuing the request end here; they are printed and
            // nothing is shown to the user.
            e.printStackTrace()
        }

        // Both title listeners get the root view, so they can reach the sections under their
        // titles.
        root.pdesc_detailTitle.setOnClickListener(DetailTitleClickListener(root))

        root.pdesc_specTitle.setOnClickListener(SpecTitleClickListener(root))

        root.pdesc_decrease.setOnClickListener {
            // The quantity never goes below 1: a tap at 3 gives 2, and a tap at 1 leaves 1 and
            // only rewrites the same number.
            if (pdescqty > 1 && pdescqty != 0) --pdescqty
            root.pdesc_qtyupdate.text = pdescqty.toString()
        }

        root.pdesc_increase.setOnClickListener {
            // Each tap adds one and shows the new value; add-to-cart sends whatever value is
            // current.
            ++pdescqty

            root.pdesc_qtyupdate.text = pdescqty.toString()
        }


        // byview starts true, so the first tap shows the by-piece label and icon. The next tap
        // returns to the by-case label and icon, and so on in turn.
        root.pdesc_BycasePc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (byview) {
                    root.pdesc_BycasePc.text = ""
                    root.pdesc_BycasePc.text = getString(R.string.by_piece)
                    byview = false
                    root.pdesc_BycasePc.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_by_piece,
                        0,
                        0)
                } else {
                    root.pdesc_BycasePc.text = ""
                    root.pdesc_BycasePc.text = getString(R.string.by_case_set)
                    byview = true
                    root.pdesc_BycasePc.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_by_case,
                        0,
                        0)
                }
            }
        })

        root.pdesc_addtocart.setOnClickListener {
            try {
                // Guests, meaning no stored user id, get the host's guest pop-up instead of a cart
                // request.
                if (SupplyApplyPref.GETUSERID() != null) {

                    // For a product with options, both option fields must be filled from a tap in
                    // some option list. A product without options sends empty strings for both
                    // option fields.
                    if (productList != null && productList!!.optionsAvailable) {

                        // Example: a tap on the third Size value followed by two presses of
                        // increase sends quantity "3" together with that group id and value id.
                        if (!optid.isNullOrEmpty() && !optvalueid.isNullOrEmpty()) addInCart(
                            productList!!.productId!!,
                            pdescqty.toString(),
                            optid!!,
                            optvalueid!!)
                        else RootUtil.ABHIToast("Please select product options to add into cart.")
                    } else addInCart(productList!!.productId!!, pdescqty.toString(), "", "")
                } else (activity as Home).GuestPopUp()
            } catch (e: Exception) {
                // Any exception here, including a non-null assertion on productList or productId,
                // is printed and its message shown as a toast.
                e.printStackTrace()
                RootUtil.ABHIToast(e.message.toString())
            }
        }

        root.pdesc_wishlist.setOnClickListener {
            try {
                // Sends the product's id and the root view to wishListAdd; before the response has
                // arrived a toast is shown instead.
                if (productList != null) wishListAdd(productList!!.productId!!, root)
                else RootUtil.ABHIToast("Something wrong.. product id null..")

            } catch (e: Exception) {
                // Exceptions, such as a null productId, are printed only; the user sees nothing.
                e.printStackTrace()
            }
        }


        return root
    }

    /**
     * From Lollipop on, each view first gets its final visibility, then fades over 200 ms, and its
     * end listener sets the same visibility again. Showing fades loading to 1 and content to 0;
     * hiding does the reverse, which also restores content alpha after an earlier show.
     */
    internal fun showProgress(show: Boolean, root: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            root.productdetailcontainer.visibility = if (show) View.GONE else View.VISIBLE
            // The container is already GONE when show is true, so its fade to 0 is not visible;
            // the alpha reset matters for the next time the container is shown.
            root.productdetailcontainer.animate().setDuration(200).alpha(if (show) 0F else 1F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        root.productdetailcontainer.visibility =
                            if (show) View.GONE else View.VISIBLE
                    }
                })

            root.productdetailloading.visibility = if (show) View.VISIBLE else View.GONE
            root.productdetailloading.animate().setDuration(200).alpha(if (show) 1F else 0F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        root.productdetailloading.visibility =
                            if (show) View.VISIBLE else View.GONE
                    }
                })

        } else {
            // Before Lollipop, visibility simply swaps with no animation.
            root.productdetailloading.visibility = if (show) View.VISIBLE else View.GONE
            root.productdetailcontainer.visibility = if (show) View.GONE else View.VISIBLE

        }
    }


    /**
     * Callers pass empty strings for both option ids when the product has none. The user id is
     * checked again here, so a guest is sent to the pop-up even if the caller skipped that check.
     */
    private fun addInCart(
        proid: String,
        pqty: String,
        pbyoptionsid: String,
        pbyoptionsvalueid: String,
    ) {

        if (SupplyApplyPref.GETUSERID() != null) {

            val custid = SupplyApplyPref.GETUSERID()

            // addcartparams is a field reused across taps. Each call overwrites these five keys,
            // and getParams returns the same map.
            addcartparams["customer_id"] = custid!!
            // Values are stored as given: quantity as text such as "2", and option ids as empty
            // strings for products without options.
            addcartparams["product_id"] = proid
            addcartparams["quantity"] = pqty
            addcartparams["product_option_id"] = pbyoptionsid
            addcartparams["product_option_value_id"] = pbyoptionsvalueid

            // An anonymous StringRequest is used so that getParams and getHeaders can supply the
            // form fields and cookie header.
            val cartRequest =
                object : StringRequest(
                    Method.POST, Config.END_POINTS + "cart/add",
                    Response.Listener { response ->
                        try {

                            Log.d(TAG, "detail cart: $response")

                            val obj = JSONObject(response)

                            // On success, the message is toasted and the host's cart counter is
                            // refreshed; on failure, only the message is toasted.
                            if (obj.getString("success") == "true") {
                                RootUtil.ABHIToast(obj.getString("message"))

                                // A failing cast or a failing counter call is printed here, so it
                                // doesn't escape the response listener.
                                try {
                                    (activity as Home).CartCounter()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else RootUtil.ABHIToast(obj.getString("message"))

                        } catch (e: JSONException) {
                            // A body that isn't JSON, or lacks "success" or "message", ends in a
                            // toast with the parse error.
                            RootUtil.ABHIToast(e.localizedMessage)
                            e.printStackTrace()
                        }
                    }, CartErrorListener
                ) {

                    // Volley reads this map when it builds the POST body, so it holds the values
                    // written by the latest addInCart call.
                    override fun getParams(): Map<String, String> {
                        return addcartparams
                    }

                    override fun getHeaders(): Map<String, String> {
                        // The only header sent is "cookie_id", read from preferences whenever
                        // Volley asks for headers.
                        return mapOf("cookie_id" to SupplyApplyPref.GETJSONCOOKIEE())
                    }
                }

            // Same timing as the product request: 9000 ms, then one retry with 18000 ms. Unlike
            // the product request, this one gets no tag.
            cartRequest.retryPolicy = DefaultRetryPolicy(
                9000,
                1,
                1f
            )

            SupplyApply.getInstance().addToRequestQueue(cartRequest)

        } else (activity as Home).GuestPopUp()

    }


    /**
     * Guests get the host's guest pop-up. Otherwise the request carries the product id, the stored
     * user id and the view, and the view also goes to the success listener.
     */
    fun wishListAdd(proid: String, view: View) {
        if (SupplyApplyPref.GETUSERID() != null) {

            val custid = SupplyApplyPref.GETUSERID()

            val appRequest = WishlistRequest(
                proid,
                custid!!,

                view,

                Request.Method.POST,
                Config.END_POINTS + "wishlist/add",

                WishlistSuccessListener(view),

                WishlistErrorListener
            )

            // Same retry timing as the other requests: up to two attempts, the second with a
            // doubled timeout.
            appRequest.retryPolicy = DefaultRetryPolicy(
                9000, //to increase time duration
                1, //repeat requests
                1f
            )

            // This request is queued without a tag, so cancelling by TAG does not affect it.
            SupplyApply.getInstance().addToRequestQueue(appRequest)

        } else (activity as Home).GuestPopUp()
    }

}
