/*
 * Lets a reader pick a membership package and a payment channel, agree to the service terms and
 * create an order, then hands that order to WeChat Pay or Alipay. All selections and order state
 * live in VipViewModel's uiState; the screen reads that state and forwards every tap to the view
 * model. The order moves from createOrder into orderResult, then through the effect below to the
 * chosen payment SDK. After that the effect clears orderResult, so the same order is not sent for
 * payment a second time.
 */
package top.ixmeria.book.ui.vip

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import top.ixmeria.book.ui.protocol.ProtocolLink
import top.ixmeria.book.utils.PayHelper

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MembershipCenterScreen(
    onBack: () -> Unit,
    onOpenProtocol: (String, String) -> Unit,
    viewModel: VipViewModel = hiltViewModel()
) {
    // The State object itself is kept, not only its value, because it is passed on to
    // ConfirmPayContent inside the button.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current

    // The created order goes to the chosen channel's SDK once, then is cleared (clearing it sooner
    // would cancel this effect). The result's toast and navigation need the main thread, wherever
    // the SDK call resumes.
    LaunchedEffect(state.orderResult) {
        // A null orderResult means no order is waiting, for example right after clearOrderResult
        // has reset it.
        val order = state.orderResult ?: return@LaunchedEffect
        // The order is a JSON string whose data object holds the channel's parameters. A missing
        // data object becomes an empty one, so WeChat receives {} and Alipay receives an empty
        // orderInfo, because optString returns an empty string for a missing key.
        val payParams = JSONObject(order).optJSONObject("data") ?: JSONObject()
        withContext(Dispatchers.Main.immediate) {
            // Any channel value other than WX takes the Alipay branch.
            if (state.selectedChannel == "WX") {
                // The context is cast to Activity, so this screen has to be hosted with an
                // Activity as its context. A false result from doWeChatPay only shows a short
                // toast.
                if (!PayHelper.doWeChatPay(context as Activity, payParams.toString())) {
                    Toast.makeText(context, "微信支付失败或未安装微信", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Unlike the WeChat branch, the Alipay outcome is handled inside payWithAlipay,
                // which also receives the view model and onBack.
                payWithAlipay(context, payParams.optString("orderInfo"), viewModel, onBack)
            }
        }
        // Runs only after the payment call above has returned, so each order is cleared once per
        // payment attempt.
        viewModel.clearOrderResult()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { MembershipCenterTitle() },
                navigationIcon = { MembershipCenterBackButton(onBackClick = onBack) }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).padding(16.dp).verticalScroll(rememberScrollState())
        ) {
            // One card per package; the selected card gets a 2 dp gold border, and the others a 1
            // dp light gray one.
            state.packages.forEach { pkg ->
                val selected = pkg.id == state.selectedPackageId
                OutlinedCard(
                    border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) Color(0xFFD4AF37) else Color.LightGray),
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable { viewModel.selectPackage(pkg.id) }
                ) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(text = pkg.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // An empty priceStr falls back to the numeric price field, prefixed with
                        // the yuan sign.
                        Text(text = pkg.priceStr.ifEmpty { "¥${pkg.price}" }, color = Color(0xFFD4AF37), fontSize = 18.sp)
                    }
                }
            }
            Text(text = "支付方式", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
            // Pairs of channel code and label; the code is the value selectChannel stores and the
            // value the effect compares against WX.
            listOf("WX" to "微信支付", "ALIPAY" to "支付宝").forEach { (channel, label) ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().clickable { viewModel.selectChannel(channel) }
                ) {
                    RadioButton(selected = state.selectedChannel == channel, onClick = { viewModel.selectChannel(channel) })
                    Text(label)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // toggleAgreement receives the checkbox's new checked value directly.
                Checkbox(checked = state.isAgreementChecked, onCheckedChange = viewModel::toggleAgreement)
                Text(text = "我已阅读并同意", fontSize = 13.sp)
                // Opens the protocol screen with type vip and the same title that the link shows.
                ProtocolLink(title = "会员服务协议", onClick = { onOpenProtocol("vip", "会员服务协议") })
            }
            state.error?.let { Text(text = it, color = Color.Red) }
            // Disabled only while an order is being created; whether a package is chosen and the
            // terms are agreed is left to createOrder, and any message it puts in error appears
            // just above.
            Button(
                onClick = viewModel::createOrder,
                enabled = !state.isCreatingOrder,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD4AF37)),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
            ) {
                ConfirmPayContent(uiState)
            }
        }
    }
}
