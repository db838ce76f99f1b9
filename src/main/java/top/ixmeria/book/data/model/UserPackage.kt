package top.ixmeria.book.data.model

import kotlinx.serialization.Serializable

/**
 * 用户套餐外键表
 *
 * @property id ID
 * @property userid 用户ID
 * @property packageid 套餐ID
 * @property packagename 名称
 * @property isExpire 是否到期
 * @property expireTimeStr 到期时间
 */
@Serializable
data class UserPackage(
    val id: String,
    val userid: String? = null,
    val packageid: String? = null,
    val packagename: String? = null,
    val isExpire: Int? = null,
    val expireTimeStr: String? = null,
)
