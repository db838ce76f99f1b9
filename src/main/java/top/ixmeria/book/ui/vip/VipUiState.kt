/*
 * Holds the VIP screen state: packages, selection, payment channel, agreement flag, error, order
 * result and loading flags.
 */
package top.ixmeria.book.ui.vip

import top.ixmeria.book.data.model.VipPackage

data class VipUiState(
    val isLoading: Boolean = false,
    val packages: List<VipPackage> = emptyList(),
    val selectedPackageId: String? = null,
    val selectedChannel: String = "WX",
    val isAgreementChecked: Boolean = false,
    val error: String? = null,
    val orderResult: String? = null,
    val isCreatingOrder: Boolean = false
)
