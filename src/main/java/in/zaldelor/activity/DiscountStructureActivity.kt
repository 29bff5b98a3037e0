/*
 * Shows discount-structure categories as five tabs over a ViewPager and displays the user's
 * balance. setUpPagerAdapter sizes the adapter to five pages and adds five matching tabs. It links
 * the two both ways: swiping the pager moves the tab highlight, and selecting a tab moves the
 * pager. refreshBalance runs once in onCreate. The reply is handled only by the balance branch of
 * onResponseHandler.
 */
package `in`.zaldelor.activity

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import `in`.zaldelor.R
import `in`.zaldelor.adapter.DiscountStructurePagerAdapter
import kotlinx.android.synthetic.main.activity_discount_structure.*
import org.json.JSONArray

class DiscountStructureActivity : BaseActivity() {
    internal lateinit var discountStructurePagerAdapter: DiscountStructurePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_structure)
        setupProgressBar(progressbar)
        setHeader("Discount Structure")
        refreshBalance()
        setUpPagerAdapter()
    }

    private fun setUpPagerAdapter() {
        discountStructurePagerAdapter =
            DiscountStructurePagerAdapter(supportFragmentManager)
        // The count must match the five tabs added below, so that tab positions 0–4 line up with
        // pages 0–4.
        discountStructurePagerAdapter.setCount(5)

        viewPager.setAdapter(discountStructurePagerAdapter)
        tabLayout.addTab(tabLayout.newTab().setText("MOBILE"))
        tabLayout.addTab(tabLayout.newTab().setText("MOBILE BILL"))
        tabLayout.addTab(tabLayout.newTab().setText("DTH"))
        tabLayout.addTab(tabLayout.newTab().setText("DATACARD"))
        tabLayout.addTab(tabLayout.newTab().setText("UTILITY BILL"))
        // The tab count is 5. With five pages and a limit of 5 on each side, every page stays
        // created while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount())
        // Pager-to-tab direction: a swipe updates which tab is highlighted.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))


        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab-to-pager direction: tapping a tab at position n shows page n.
                viewPager.setCurrentItem(tab.getPosition())
                when (tab.getPosition()) {
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }
        )


    }

    /**
     * Only balance replies are handled here. Each array element with status "0" sets tv_balance to
     * the Rs string followed by "Balance". Any other status shows its "message" as a toast.
     */
    override fun onResponseHandler(response: String, requestCode: Int) {
        if (requestCode == GET_BALANCE_REQUEST_CODE) {
            val jsonArray = JSONArray(response)
            val len = jsonArray.length()
            for (i in 0 until len) {
                val data = jsonArray.getJSONObject(i)
                val status = data.getString("status")
                if (status == "0") {
                    val balance = data.optString("Balance")
                    tv_balance.text = resources.getString(R.string.Rs) + balance
                } else {
                    val msg = data.getString("message")
                    showToast(msg)
                }
            }
        }
    }

    /**
     * Errors are surfaced only as a toast of the throwable's text.
     */
    override fun onErrorHandler(err: Throwable) {
        showToast(err.toString())
    }
}
