/*
 * Gson models of a full product page: the product and its images, options, quantity discounts,
 * similar products and specification groups. ProductDescModel is the root. Nested lists hold
 * ProductImage, ProductOption with its ProductOptionValue entries, ProductDiscount, SimilarProduct
 * and ProductSpecification with its ProductAttribute rows. Prices and stock are kept as strings.
 * Only productId, special, images, isColor and the image fields are declared nullable.
 */
package com.dravitec.supplyapply.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProductDescModel(
    @Expose
    @SerializedName("product_id")
    val productId: String?,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("model")
    val model: String,
    @Expose
    @SerializedName("price")
    val price: String,
    // false when there is no special price, else the special price.
    @Expose
    @SerializedName("special")
    val special: String?,
    @Expose
    @SerializedName("stock")
    val stock: String,
    @Expose
    @SerializedName("on_wishlist")
    val onWishList: Boolean,
    @Expose
    @SerializedName("images")
    val images: List<ProductImage>?,
    @Expose
    @SerializedName("options_available")
    val optionsAvailable: Boolean,
    @Expose
    @SerializedName("options")
    val options: List<ProductOption>,
    @Expose
    @SerializedName("discounts")
    val discounts: List<ProductDiscount>,
    @Expose
    @SerializedName("similar_products")
    val similarProducts: List<SimilarProduct>,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("specifications")
    val specifications: List<ProductSpecification>
)

/**
 * A product image given as a thumbnail address and a larger popup address; either may be null.
 */
data class ProductImage(
    @Expose
    @SerializedName("thumb")
    val thumb: String?,
    @Expose
    @SerializedName("popup")
    val popup: String?
)

/**
 * One selectable option with its values. isColor is a string, so callers compare its text rather
 * than read a boolean.
 */
data class ProductOption(
    @Expose
    @SerializedName("product_option_id")
    val productOptionId: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("is_color")
    val isColor: String?,
    @Expose
    @SerializedName("product_option_value")
    val productOptionValue: List<ProductOptionValue>
)

/**
 * One choice within an option, with the price text the server sends for it.
 */
data class ProductOptionValue(
    @Expose
    @SerializedName("product_option_value_id")
    val productOptionValueId: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("price")
    val price: String,
    // The swatch of a colour value: its colour, e.g. "#1976D2".
    @Expose
    @SerializedName("image")
    val image: String?
)

/**
 * A quantity paired with the price the server sends for that quantity.
 */
data class ProductDiscount(
    @Expose
    @SerializedName("quantity")
    val quantity: String,
    @Expose
    @SerializedName("price")
    val price: String
)

/**
 * A named group of specification rows.
 */
data class ProductSpecification(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("attribute")
    val attribute: List<ProductAttribute>
)

/**
 * One specification row: an attribute name and its text.
 */
data class ProductAttribute(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("text")
    val text: String
)
