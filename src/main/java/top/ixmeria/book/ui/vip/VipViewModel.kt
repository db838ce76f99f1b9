/*
 * Backs the VIP purchase screen with one immutable VipUiState held in a StateFlow that the UI
 * observes. Package loading starts at construction, the selection and agreement methods edit
 * single fields, and createOrder checks that state before asking VipRepository for an order.
 * refreshUserInfo works outside uiState: it fetches membership status and writes it into the user
 * stored by UserManager.
 */
package top.ixmeria.book.ui.vip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.BookRepository
import top.ixmeria.book.data.repository.VipRepository

@HiltViewModel
class VipViewModel @Inject constructor(
    private val vipRepository: VipRepository,
    private val bookRepository: BookRepository,
    private val userManager: UserManager
) : ViewModel() {

    /**
     * Every change goes through update, an atomic read-modify-write, so coroutine results and UI
     * taps cannot overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(VipUiState())
    val uiState: StateFlow<VipUiState> = _uiState.asStateFlow()

    init {
        loadPackages()
    }

    /**
     * Returns the refresh's job, so a caller about to leave the screen can wait for it.
     */
    fun refreshUserInfo(): Job {
        return viewModelScope.launch {
            val user = userManager.getUser()
            // With no stored user or no id, nothing is fetched; a failed fetch leaves the stored
            // user unchanged.
            if (user?.id != null) {
                // Only the two membership fields are replaced; every other field is copied from
                // the locally stored user.
                bookRepository.getUserInfo(user.id).onSuccess { response ->
                    val updatedUser = user.copy(
                        isMember = response.isMember,
                        memberExpireTimeStr = response.memberExpireTimeStr
                    )
                    userManager.saveUser(updatedUser)
                }
            }
        }
    }

    private fun loadPackages() {
        // Set before launching, so the loading state shows at once and any old error is gone.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            vipRepository.getPackageList()
                .onSuccess { packages ->
                    _uiState.update { 
                        // An empty list leaves selectedPackageId null, which createOrder then
                        // rejects.
                        it.copy(
                            isLoading = false, 
                            packages = packages,
                            // Default select first package if available
                            selectedPackageId = packages.firstOrNull()?.id
                        ) 
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun selectPackage(packageId: String) {
        _uiState.update { it.copy(selectedPackageId = packageId) }
    }

    fun selectChannel(channel: String) {
        _uiState.update { it.copy(selectedChannel = channel) }
    }

    fun toggleAgreement(isChecked: Boolean) {
        _uiState.update { it.copy(isAgreementChecked = isChecked) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * A successful order stays in orderResult until this runs or another order succeeds.
     */
    fun clearOrderResult() {
        _uiState.update { it.copy(orderResult = null) }
    }

    fun createOrder() {
        // This snapshot also supplies the channel, so a channel change after this point does not
        // affect this order.
        val currentState = _uiState.value
        // The agreement is checked before the package, and a failed check only sets error;
        // isCreatingOrder stays unchanged.
        if (!currentState.isAgreementChecked) {
            _uiState.update { it.copy(error = "请先阅读并同意相关协议") }
            return
        }
        
        val packageId = currentState.selectedPackageId
        if (packageId == null) {
            _uiState.update { it.copy(error = "请选择一个套餐") }
            return
        }

        // Clears any earlier error; a failure sets a new one and resets isCreatingOrder.
        _uiState.update { it.copy(isCreatingOrder = true, error = null) }
        viewModelScope.launch {
            vipRepository.createOrder(packageId, currentState.selectedChannel)
                .onSuccess { order ->
                    _uiState.update { it.copy(isCreatingOrder = false, orderResult = order) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isCreatingOrder = false, error = "下单失败: ${e.message}") }
                }
        }
    }
}
