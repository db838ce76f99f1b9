/*
 * Receives the WeChat SDK's callback after a WeChat Pay attempt, shows a toast for the outcome and
 * closes itself. The SDK delivers the result through handleIntent, which calls onResp. On success
 * the stored user's membership state is first reloaded from the repository, so every path still
 * ends in finish.
 */
package top.ixmeria.book.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import top.ixmeria.book.data.local.UserManager
import top.ixmeria.book.data.repository.BookRepository
import top.ixmeria.book.utils.PayHelper

@AndroidEntryPoint(ComponentActivity::class)
class WXPayEntryActivity : Hilt_WXPayEntryActivity(), IWXAPIEventHandler {

    /**
     * Assigned in onCreate, so onNewIntent depends on onCreate having already run.
     */
    private lateinit var api: IWXAPI

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var bookRepository: BookRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, PayHelper.WX_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest callback when the running instance is
        // reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay responses are handled; any other response type just closes the activity.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show()
                    refreshUserInfo()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this, "用户取消了微信支付", Toast.LENGTH_SHORT).show()
                    finish()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show()
                    finish()
                }
                else -> {
                    Toast.makeText(this, "微信支付未知错误", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Saves a copy of the stored user with only isMember and memberExpireTimeStr replaced. A
     * missing user, a failed result or a null result leaves stored data unchanged. finish is
     * called last, inside the coroutine, so the activity stays alive until the save completes;
     * finishing earlier would cancel lifecycleScope and drop the update.
     */
    private fun refreshUserInfo() {
        lifecycleScope.launch {
            val user = userManager.getUser()
            if (user == null) {
                finish()
                return@launch
            }
            val result = bookRepository.getUserInfo(user.id)
            if (result.isSuccess) {
                result.getOrNull()?.let { userInfo ->
                    // 仅更新会员状态
                    userManager.saveUser(user.copy(
                        isMember = userInfo.isMember,
                        memberExpireTimeStr = userInfo.memberExpireTimeStr
                    ))
                }
            }
            finish()
        }
    }
}
