/*
 * Checks the daily-earnings list against the test server's records for a chosen day, its refusal
 * when offline, and the five-tab discount structure whose pages each load their own service type.
 */
package `in`.zaldelor

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.earnmobilemoneyindia.util.AppConstant
import com.google.android.material.tabs.TabLayout
import `in`.zaldelor.activity.DailyEarningActivity
import `in`.zaldelor.activity.DiscountStructureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Daily earnings and the discount structure. */
class EarningsDiscountTest : ScreenTest() {

    @Test
    fun dailyEarningsListTheRetailersRechargesOfTheDay() {
        // The DATE extra picks which day's earnings are listed.
        val activity = open(DailyEarningActivity::class.java, "DATE" to "2026-12-14")
        val rows = activity.findViewById<RecyclerView>(R.id.rv_daily_earnings)
        await { rows.childCount == 2 }
        // Each row shows the recharged number on text1 and the amount with its commission on
        // text2, in the server's order.
        assertEquals(listOf("9988776655", "Amount: ₹199   Commission: ₹4.98", "1122334455", "Amount: ₹350   Commission: ₹10.50"),
            (0 until 2).flatMap { listOf(text(rows.getChildAt(it), android.R.id.text1), text(rows.getChildAt(it), android.R.id.text2)) })
        // A day with no records brings the server's message as a toast.
        open(DailyEarningActivity::class.java, "DATE" to "2026-12-13")
        await { ShadowToast.getTextOfLatestToast() == "No record found" }
    }

    @Test
    fun dailyEarningsOfflineShowNoData() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the screen refuses before sending anything and shows tv_no_data.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = open(DailyEarningActivity::class.java, "DATE" to "2026-12-14")
        assertEquals(AppConstant.INTERNET_FAILURE, ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_no_data).visibility)
    }

    @Test
    fun discountTabsListTheRatesOfTheirCategory() {
        val activity = open(DiscountStructureActivity::class.java)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Tab titles follow the order of SERVICE_TYPES in DiscountStructureFragment.
        assertEquals(listOf("MOBILE", "MOBILE BILL", "DTH", "DATACARD", "UTILITY BILL"), (0 until 5).map { tabs.getTabAt(it)!!.text })
        val pages = activity.supportFragmentManager.fragments
        // The test expects all five pages to exist and each to have its adapter set, which means
        // every page got its reply.
        await { pages.size == 5 && pages.all { it.view?.findViewById<ListView>(android.R.id.list)?.adapter != null } }
        assertEquals(listOf("Airtel: 2.5%", "Vi: 3.0%", "Jio: 1.5%", "BSNL: 3.5%"),
            (0 until 4).map { pages[0].view!!.findViewById<ListView>(android.R.id.list).adapter.getItem(it) })
        // Selecting a tab moves the pager and moving the pager selects the tab, so the two stay
        // linked both ways.
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        assertEquals("Tata Play: 3.0%", pages[2].view!!.findViewById<ListView>(android.R.id.list).adapter.getItem(0))
        pager.currentItem = 3
        assertEquals(3, tabs.selectedTabPosition)
    }
}
