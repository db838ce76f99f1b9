/*
 * Pays an order through Alipay, then either refreshes user info and navigates back, or shows a
 * failure toast.
 */
package top.ixmeria.book.ui.vip

import android.app.Activity
import android.content.Context
import android.widget.Toast
import top.ixmeria.book.utils.PayHelper

internal suspend fun payWithAlipay(
    context: Context,
    orderInfo: String,
    viewModel: VipViewModel,
    onBackClick: () -> Unit
) {
    // The context must be an Activity because it is cast directly.
    val activity = context as Activity
    val aliPayResult = PayHelper.doAliPay(activity, orderInfo)
    val resultStatus = aliPayResult["resultStatus"]
    // Any status other than "9000", including a missing one, leads to the failure toast.
    if (resultStatus == "9000") {
        //支付成功
        Toast.makeText(context, "支付宝支付成功", Toast.LENGTH_SHORT).show()
        // Membership data refreshes before leaving the page, which would cancel the refresh.
        viewModel.refreshUserInfo().join()
        onBackClick() // 返回到上一页
    } else {
        Toast.makeText(context, "支付宝支付失败或取消", Toast.LENGTH_SHORT).show()
    }
}
