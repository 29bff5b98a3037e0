/*
 * Covers the balance header on every screen, the mobile and DTH recharge flow from validation
 * through the confirm dialog to the status dialog, and refusals by the server or the network.
 * Recharge takes two steps: btn_recharge validates and shows the MobileRecharge dialog, whose
 * tv_confirm sends the request. The reply replaces that dialog with the RechargeStatus dialog, and
 * the screen asks for its balance again.
 */
package `in`.zaldelor

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.earnmobilemoneyindia.util.AppConstant
import com.google.android.material.textfield.TextInputLayout
import `in`.zaldelor.activity.DTHActivity
import `in`.zaldelor.activity.DailyEarningActivity
import `in`.zaldelor.activity.DiscountStructureActivity
import `in`.zaldelor.activity.DthCustomerInfo
import `in`.zaldelor.activity.MobileRechargeActivity
import `in`.zaldelor.activity.OffersActivity
import `in`.zaldelor.activity.PlansActivity
import `in`.zaldelor.util.network.ApiEndPoint
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The balance, mobile and datacard recharge, DTH recharge. */
class RechargeTest : ScreenTest() {

    /**
     * Finds a dialog by the tag it was shown under, or null when none is attached.
     */
    private fun dialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun confirm(activity: FragmentActivity) {
        activity.findViewById<View>(R.id.btn_recharge).performClick()
        // Idling the main looper runs the pending fragment transaction, so the confirm dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        dialog(activity, "MobileRecharge")!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
    }

    /**
     * Reads the text of the status alert's message view.
     */
    private fun statusMessage(activity: FragmentActivity) =
        (dialog(activity, "RechargeStatus")!!.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun everyScreenShowsTheBalanceAndARefusedLoginItsMessage() {
        // Every screen calls refreshBalance, so each must end up showing the same test balance.
        val screens = listOf(mobile(), dth(),
            open(OffersActivity::class.java, AppConstant.MOBILE to "9988776655", AppConstant.OPERATORID to "1", AppConstant.CIRCLEID to "5"),
            open(PlansActivity::class.java, AppConstant.OPERATORID to "1", AppConstant.CIRCLEID to "5"),
            open(DthCustomerInfo::class.java, AppConstant.SUBSCRIBER_ID to "1122334455", AppConstant.OPERATORID to "10",
                AppConstant.REDIRECTFROM to "DTH Customer Info", AppConstant.METHODNAME to "dthcustomerinfo"),
            open(DailyEarningActivity::class.java, "DATE" to "2026-12-14"),
            open(DiscountStructureActivity::class.java))
        for (screen in screens) {
            await { text(screen, R.id.tv_balance) == "₹1000.00" }
        }
        // After a wrong stored password the balance request is refused and its message is toasted.
        login("9876543210", "wrong")
        mobile()
        await { ShadowToast.getTextOfLatestToast() == "Invalid UserID or Password" }
    }

    @Test
    fun mobileRechargeTakesTheAmountOffTheBalance() {
        val activity = mobile()
        // The mobile screen labels its field Mobile and shows the chosen operator's name and logo.
        assertEquals("Mobile", activity.findViewById<TextInputLayout>(R.id.til_mobile).hint)
        assertEquals("Airtel", text(activity, R.id.tv_operator_name))
        // The logo loads asynchronously, so the test waits for the drawable.
        await { activity.findViewById<ImageView>(R.id.iv_operator_logo).drawable != null }
        fill(activity, "9988776655", "199", 5)
        activity.findViewById<View>(R.id.btn_recharge).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirmView = dialog(activity, "MobileRecharge")!!.requireView()
        assertEquals("Operator:- Airtel", text(confirmView, R.id.tv_operator))
        assertEquals("Mobile Number/ID:- 9988776655", text(confirmView, R.id.tv_mobile_no))
        assertEquals("Amount:- 199 Rs.", text(confirmView, R.id.tv_amount))
        confirmView.findViewById<View>(R.id.tv_confirm).performClick()
        // The status dialog and the new balance come after the reply: 1000.00 less 199 leaves
        // 801.00.
        await { dialog(activity, "RechargeStatus") != null && text(activity, R.id.tv_balance) == "₹801.00" }
        assertEquals("Transaction ID:- TXN1004\nOperator:- Airtel\nMobile Number/ID:- 9988776655\nAmount:- 199 Rs.\nStatus:- SUCCESS",
            statusMessage(activity))
        // The confirm dialog is gone once the status shows.
        assertNull(dialog(activity, "MobileRecharge"))
        // The server's own ledger agrees with the screen.
        assertEquals(801.0, server.balance("9876543210"), 0.0)
        // Today's earnings now list the recharged number, so the recharge reached the records.
        val earnings = open(DailyEarningActivity::class.java, "DATE" to SimpleDateFormat("yyyy-MM-dd").format(Date()))
            .findViewById<RecyclerView>(R.id.rv_daily_earnings)
        await { earnings.childCount == 1 }
        assertEquals("9988776655", text(earnings.getChildAt(0), android.R.id.text1))
    }

    @Test
    fun mobileChecksComeInOrderAndCancelSendsNothing() {
        val activity = mobile()
        // Checks run in this order: number present, number valid, amount present, amount above
        // zero, circle chosen. Each step fixes one check and trips the next.
        val steps = listOf(
            Triple("", "", 0) to AppConstant.EMPTY_EMAIL_ERROR,
            Triple("99887", "", 0) to AppConstant.INVALID_EMAIL_ERROR,
            Triple("9988776655", "", 0) to AppConstant.EMPTY_AMOUNT_ERROR,
            Triple("9988776655", "0", 0) to AppConstant.AMOUNT_ZERO_ERROR,
            Triple("9988776655", "10", 0) to AppConstant.CIRCLE_ERROR)
        for ((input, message) in steps) {
            fill(activity, input.first, input.second, input.third)
            activity.findViewById<View>(R.id.btn_recharge).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        fill(activity, "9988776655", "10", 5)
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With the network removed, a valid form is refused before any dialog appears.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.findViewById<View>(R.id.btn_recharge).performClick()
        assertEquals(AppConstant.INTERNET_FAILURE, ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(online)
        activity.findViewById<View>(R.id.btn_recharge).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling closes the confirm dialog without sending anything, so the balance stays at
        // 1000.
        dialog(activity, "MobileRecharge")!!.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog(activity, "MobileRecharge"))
        assertEquals(1000.0, server.balance("9876543210"), 0.0)
        // serviceType 3 relabels the number field for datacards.
        assertEquals("Datacard No.", mobile(serviceType = "3").findViewById<TextInputLayout>(R.id.til_mobile).hint)
    }

    @Test
    fun refusedOrFailedRechargeIsTold() {
        // This login's balance of 50.00 cannot cover 100, so the server refuses and no status
        // dialog appears.
        login("9123456780", "pass456")
        val activity = mobile()
        fill(activity, "9988776655", "100", 5)
        confirm(activity)
        await { ShadowToast.getTextOfLatestToast() == "Insufficient balance: 50.00" }
        assertNull(dialog(activity, "RechargeStatus"))
        assertEquals(50.0, server.balance("9123456780"), 0.0)
        // Pointing the endpoint elsewhere makes the next confirm fail to connect; the exception
        // text is toasted and the confirm dialog closes.
        ApiEndPoint.ENDPOINT_SERVER_BASE_MAIN = "http://localhost:1/"
        confirm(activity)
        await { ShadowToast.getTextOfLatestToast().contains("ConnectException") }
        assertNull(dialog(activity, "MobileRecharge"))
    }

    @Test
    fun dthRechargeTakesTheAmountOffTheBalance() {
        val activity = dth()
        assertEquals("Subscriber id", activity.findViewById<TextInputLayout>(R.id.til_mobile).hint)
        assertEquals("Tata Play", text(activity, R.id.tv_operator_name))
        // An empty subscriber stops the DTH recharge with its own message.
        fill(activity, "", "350", 0)
        activity.findViewById<View>(R.id.btn_recharge).performClick()
        assertEquals(AppConstant.EMPTY_SUBSCRIBER_ERROR, ShadowToast.getTextOfLatestToast())
        fill(activity, "1122334455", "350", 0)
        confirm(activity)
        // A 350 recharge leaves 650.00 of the 1000.00 balance.
        await { dialog(activity, "RechargeStatus") != null && text(activity, R.id.tv_balance) == "₹650.00" }
        assertTrue(statusMessage(activity).startsWith("Transaction ID:- TXN1004\nOperator:- Tata Play\nMobile Number/ID:- 1122334455"))
    }
}
