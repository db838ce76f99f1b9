/*
 * Serializable payment-order reply; any field missing from the input decodes to its empty or zero
 * default.
 */
package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PayOrderResponse(
    val outTradeNo:String = "",
    val amount:Double = 0.0,
    val currency:String = "",
    val channel:String = ""
)
