/*
 * Prints a text dump of one activity's screen. The screen system property names a class in
 * in.zaldelor.activity, with MobileRechargeActivity as the default. The class is opened with the
 * extras that the map lists for it. Once the balance shows and a further settling period has
 * passed, the visible view tree, the latest dialog and the latest toast go to standard output.
 */
package `in`.zaldelor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.earnmobilemoneyindia.util.AppConstant
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start, outside the test run: opens the screen that -Dscreen names, with the extras that its
 * caller puts in, against the recharge server's stand-in, and prints what it shows.
 */
class StartScreen : ScreenTest() {

    /**
     * Keys must match the simple class name given in the screen property. getValue throws
     * NoSuchElementException for a name not listed here, even if that class exists.
     */
    private val extras = mapOf(
        "MobileRechargeActivity" to arrayOf("OPERATOR_ID" to "1", "SERVICE_TYPE_CODE" to "1", "OPERATOR_NAME" to "Airtel", "OPERATOR_IMAGE" to "logos/airtel.png"),
        "DTHActivity" to arrayOf("OPERATOR_ID" to "10", "SERVICE_TYPE_CODE" to "5", "OPERATOR_NAME" to "Tata Play", "OPERATOR_IMAGE" to "logos/tataplay.png"),
        "OffersActivity" to arrayOf(AppConstant.MOBILE to "9988776655", AppConstant.OPERATORID to "1", AppConstant.CIRCLEID to "5"),
        "PlansActivity" to arrayOf(AppConstant.OPERATORID to "1", AppConstant.CIRCLEID to "5"),
        "DthCustomerInfo" to arrayOf(AppConstant.SUBSCRIBER_ID to "1122334455", AppConstant.OPERATORID to "10",
            AppConstant.REDIRECTFROM to "DTH Customer Info", AppConstant.METHODNAME to "dthcustomerinfo"),
        "DailyEarningActivity" to arrayOf("DATE" to "2026-12-14"),
        "DiscountStructureActivity" to arrayOf())

    @Test
    fun start() {
        val screen = System.getProperty("screen", "MobileRechargeActivity")
        @Suppress("UNCHECKED_CAST")
        val activity = open(Class.forName("in.zaldelor.activity.$screen") as Class<Activity>, *extras.getValue(screen))
        // Each listed screen is expected to fill tv_balance. If it stays empty, await throws an
        // AssertionError after about 5 s.
        await { text(activity, R.id.tv_balance).isNotEmpty() }
        // About 2 s of idling with nothing to wait on, so replies other than the balance, such as
        // plans or offers, can arrive before printing.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("== $screen")
        show(activity.window.decorView)
        // Nothing is printed when no dialog has been shown.
        ShadowDialog.getLatestDialog()?.let { println("== dialog"); show(it.window!!.decorView) }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
    }

    private fun show(view: View) {
        // A view that is not visible is skipped along with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Branch order matters: EditText and Button are TextViews, so they print their text. Any
        // other view that is not a ViewGroup prints nothing. Text "a\nb" prints as "a / b".
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println(view.text.toString().replace("\n", " / "))
            is ImageView -> if (view.drawable != null) println("(image ${view.drawable.intrinsicWidth}x${view.drawable.intrinsicHeight})")
            is ViewGroup -> {
                // TextInputLayout is also a ViewGroup, so its hint is printed in parentheses and
                // then its children, such as the edit box.
                if (view is TextInputLayout) println("(${view.hint})")
                for (i in 0 until view.childCount) show(view.getChildAt(i))
            }
        }
    }
}
