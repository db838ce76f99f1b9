/*
 * Shows the membership center heading as bold 18sp text, with no modifiers of its own.
 */
package top.ixmeria.book.ui.vip

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun MembershipCenterTitle() {
    Text(text = "会员中心", fontSize = 18.sp, fontWeight = FontWeight.Bold)
}
