/*
 * Holds one VIP package record for kotlinx.serialization; each field has a default, so an absent
 * key decodes to it.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class VipPackage(
    val id: String = "",
    val name: String = "",
    val price: Double = 0.0,
    val priceStr: String = "",
    val duration: Int = 0,
    val unit: Int = 0,
    val unitStr: String = "",
)
