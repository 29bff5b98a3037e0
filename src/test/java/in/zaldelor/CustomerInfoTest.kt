/*
 * Drives the DTH screen's customer-info and heavy-refresh buttons against the test server and
 * checks what DthCustomerInfo then shows. Both buttons open the same screen under different
 * titles, and the screen fills cl_main once the lookup returns. Heavy refresh shows fewer fields.
 */
package `in`.zaldelor

import android.view.View
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.activity.DthCustomerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** DTH customer info and heavy refresh. */
class CustomerInfoTest : ScreenTest() {

    /**
     * Types the subscriber on the DTH screen, taps the button and opens the activity that the tap
     * started.
     */
    private fun info(button: Int, subscriber: String = "1122334455"): DthCustomerInfo {
        val activity = dth()
        fill(activity, subscriber, "", 0)
        activity.findViewById<View>(button).performClick()
        return open(DthCustomerInfo::class.java, shadowOf(activity).nextStartedActivity)
    }

    private fun shown(activity: DthCustomerInfo, vararg ids: Int) = ids.map { text(activity, it) }

    @Test
    fun customerInfoShowsTheSubscriber() {
        val activity = info(R.id.btn_customer_info)
        assertEquals("DTH Customer Info", activity.supportActionBar!!.title)
        // cl_main turns visible once the lookup reply has been applied.
        await { activity.findViewById<View>(R.id.cl_main).visibility == View.VISIBLE }
        assertEquals(listOf("Ravi Kumar", "Active", "9812345678", "Tata Play", "01/12/2026", "350", "31/12/2026", "350", "120.50", "Hindi Basic"),
            shown(activity, R.id.tv_name, R.id.tv_status, R.id.tv_mobile, R.id.tv_operator, R.id.tv_last_rc_date,
                R.id.tv_last_rc_amount, R.id.tv_next_rc_date, R.id.tv_monthly_rc, R.id.tv_baance, R.id.tv_plan_detail))
    }

    @Test
    fun heavyRefreshShowsTheSubscriberWithoutTheInfoBlock() {
        val activity = info(R.id.btn_heavy_refresh)
        assertEquals("Heavy Refresh", activity.supportActionBar!!.title)
        await { activity.findViewById<View>(R.id.cl_main).visibility == View.VISIBLE }
        // Heavy refresh shows the status as the server's raw value and hides the ll_info block.
        assertEquals(listOf("Ravi Kumar", "1", "9812345678", "Tata Play"), shown(activity, R.id.tv_name, R.id.tv_status, R.id.tv_mobile, R.id.tv_operator))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_info).visibility)
    }

    @Test
    fun unknownOrMissingSubscriberIsTold() {
        // An unknown subscriber still opens the info screen, which toasts the server's message.
        info(R.id.btn_customer_info, "999")
        await { ShadowToast.getTextOfLatestToast() == "Subscriber not found" }
        val activity = dth()
        // With no subscriber typed, both buttons toast the prompt and start nothing.
        for (button in listOf(R.id.btn_customer_info, R.id.btn_heavy_refresh)) {
            activity.findViewById<View>(button).performClick()
            assertEquals("Please provide the subscriber id", ShadowToast.getTextOfLatestToast())
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
