/*
 * Walks the offers and plans pickers from the mobile and DTH screens. The screen starts a picker
 * for a result, the picker lists rows from the test server, and tapping a row's amount hands it
 * back into et_amount. Robolectric starts no real activity, so next and pick replay the start and
 * the result as the host would.
 */
package `in`.zaldelor

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.activity.OffersActivity
import `in`.zaldelor.activity.PlansActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Offers and plans fill the amount. */
class OffersPlansTest : ScreenTest() {

    private fun tap(from: Activity, id: Int) = from.findViewById<View>(id).performClick()

    /** Opens the screen that from started, as the host would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Peeks at the started intent rather than taking it, so pick can still take it later to
        // deliver the result.
        val intent = shadowOf(from).peekNextStartedActivityForResult().intent
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent)
    }

    /**
     * Waits until count rows are laid out, since the rows arrive with the asynchronous reply.
     */
    private fun rows(picker: Activity, list: Int, count: Int): RecyclerView {
        val rows = picker.findViewById<RecyclerView>(list)
        await { rows.childCount == count }
        return rows
    }

    /** Picks the row in the list of picker and hands the result back to from. */
    private fun pick(from: Activity, picker: Activity, list: Int, row: Int): String {
        rows(picker, list, row + 1).getChildAt(row).findViewById<View>(R.id.tv_ok).performClick()
        // Tapping an amount must both set the result and finish the picker.
        assertEquals(true, picker.isFinishing)
        // Delivers the picker's result code and intent to from against the request it started,
        // which runs from's result handling.
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivityForResult.intent,
            shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return text(from, R.id.et_amount)
    }

    @Test
    fun mobileOfferFillsTheAmount() {
        val activity = mobile()
        fill(activity, "9988776655", "", 5)
        tap(activity, R.id.tv_offers)
        val offers = next(activity, OffersActivity::class.java)
        assertEquals("6GB data, 1 day", text(rows(offers, R.id.rv_offers, 2).getChildAt(1), R.id.tv_desc))
        // Row 1 here costs 49, the amount that lands in et_amount.
        assertEquals("49", pick(activity, offers, R.id.rv_offers, 1))
    }

    @Test
    fun offersNeedNumberAndCircleAndTellNoRecordsAndRefusals() {
        val activity = mobile()
        // Without a number the offers link refuses, and with a number but no operator it refuses
        // again; neither attempt starts a picker.
        tap(activity, R.id.tv_offers)
        assertEquals("Please fill the mobile number for offers", ShadowToast.getTextOfLatestToast())
        fill(activity, "9988776655", "", 0)
        tap(activity, R.id.tv_offers)
        assertEquals("Please select the operator first", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Opened directly with operator and circle extras, which skips the mobile screen's checks.
        val jio = open(OffersActivity::class.java, AppConstant.MOBILE to "9988776655", AppConstant.OPERATORID to "3", AppConstant.CIRCLEID to "5")
        assertEquals("Jio: 2GB/day, unlimited calls, 28 days", text(rows(jio, R.id.rv_offers, 1).getChildAt(0), R.id.tv_desc))
        val vi = open(OffersActivity::class.java, AppConstant.MOBILE to "9988776655", AppConstant.OPERATORID to "2", AppConstant.CIRCLEID to "5")
        // An operator with no offers shows tv_no_data.
        await { vi.findViewById<View>(R.id.tv_no_data).visibility == View.VISIBLE }
        // A wrong stored password makes the server refuse, and its message is toasted.
        login("9876543210", "wrong")
        open(OffersActivity::class.java, AppConstant.MOBILE to "9988776655", AppConstant.OPERATORID to "1", AppConstant.CIRCLEID to "5")
        await { ShadowToast.getTextOfLatestToast() == "Invalid UserID or Password" }
    }

    @Test
    fun dthOfferFillsTheAmount() {
        val activity = dth()
        fill(activity, "1122334455", "", 0)
        tap(activity, R.id.tv_offers)
        // DTH offers need only the subscriber; row 0 carries 399.
        assertEquals("399", pick(activity, next(activity, OffersActivity::class.java), R.id.rv_offers, 0))
    }

    @Test
    fun mobilePlanFillsTheAmount() {
        val activity = mobile()
        fill(activity, "9988776655", "", 5)
        tap(activity, R.id.tv_browse_plans)
        val plans = next(activity, PlansActivity::class.java)
        // Plan rows show the description and validity that PlansActivity joins with a line break.
        assertEquals("1.5GB/day, unlimited calls\nValidity: 84 days", text(rows(plans, R.id.rv_plans, 2).getChildAt(1), R.id.tv_desc))
        assertEquals("719", pick(activity, plans, R.id.rv_plans, 1))
    }

    @Test
    fun dthPlanRoutesAskForTheirOwnListsAndNoPlansAreTold() {
        val activity = dth()
        tap(activity, R.id.btn_browse_plan)
        assertEquals("Please fill the subscriber id for plans", ShadowToast.getTextOfLatestToast())
        fill(activity, "1122334455", "", 0)
        // The plain plans button and the with-channel button each open PlansActivity with their
        // own list, and each hands back its own amount.
        tap(activity, R.id.btn_browse_plan)
        assertEquals("350", pick(activity, next(activity, PlansActivity::class.java), R.id.rv_plans, 0))
        tap(activity, R.id.btn_browse_plan_with_channel)
        val channels = next(activity, PlansActivity::class.java)
        assertEquals("Hindi Smart: Star Plus, Sony, Zee TV, Colors, 210 channels\nValidity: 1 month",
            text(rows(channels, R.id.rv_plans, 1).getChildAt(0), R.id.tv_desc))
        assertEquals("450", pick(activity, channels, R.id.rv_plans, 0))

        // Opened with no REDIRECTFROM extra, so it asks for mobile plans; this operator has none.
        val none = open(PlansActivity::class.java, AppConstant.OPERATORID to "2", AppConstant.CIRCLEID to "5")
        await { ShadowToast.getTextOfLatestToast() == "No plans found" && none.findViewById<View>(R.id.tv_no_data).visibility == View.VISIBLE }
    }
}
