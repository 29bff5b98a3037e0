/*
 * Base for Robolectric screen tests. Before each test it starts a RechargeServer on a free
 * loopback port, points ApiEndPoint's base address at it, and writes a retailer login into the
 * default SharedPreferences; after each test it stops the server. Subclasses open an activity with
 * open, mobile or dth, fill the form with fill, then call await until the replies have been
 * handled on the main looper, and read the results with text.
 */
package `in`.zaldelor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.activity.DTHActivity
import `in`.zaldelor.activity.MobileRechargeActivity
import `in`.zaldelor.stub.RechargeServer
import `in`.zaldelor.util.network.ApiEndPoint
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the recharge server's stand-in, points the app at it and stores a retailer's login in the
 * prefs, as the app's login does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {

    lateinit var server: RechargeServer

    @Before
    fun startServer() {
        server = RechargeServer()
        // The server has to exist first because base is built from the port it actually bound, and
        // this runs before any activity is opened, so screens never see another address.
        ApiEndPoint.ENDPOINT_SERVER_BASE_MAIN = server.base
        // commit writes synchronously, so an activity opened afterwards always reads these values;
        // a test may call login again to replace them.
        login("9876543210", "pass123")
    }

    @After
    fun stopServer() = server.stop()

    fun login(mobile: String, password: String) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(AppConstant.MOBILE, mobile).putString(AppConstant.PASSWORD, password)
            .putString(AppConstant.NAME, "Retailer").putString(AppConstant.IMEIid, "358240051111110")
            .putString(AppConstant.IPADDRESS, "127.0.0.1").commit()
    }

    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T =
        open(type, Intent(RuntimeEnvironment.getApplication(), type).apply { extras.forEach { putExtra(it.first, it.second) } })

    /**
     * setup drives the activity through create, start and resume, so any requests made there are
     * already under way when this returns.
     */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    fun mobile(operator: String = "1", serviceType: String = "1") = open(MobileRechargeActivity::class.java,
        "OPERATOR_ID" to operator, "SERVICE_TYPE_CODE" to serviceType, "OPERATOR_NAME" to "Airtel", "OPERATOR_IMAGE" to "logos/airtel.png")

    fun dth() = open(DTHActivity::class.java,
        "OPERATOR_ID" to "10", "SERVICE_TYPE_CODE" to "5", "OPERATOR_NAME" to "Tata Play", "OPERATOR_IMAGE" to "logos/tataplay.png")

    fun fill(activity: Activity, number: String, amount: String, circle: Int) {
        activity.findViewById<TextView>(R.id.et_mobile).text = number
        activity.findViewById<TextView>(R.id.et_amount).text = amount
        activity.findViewById<Spinner>(R.id.circle_spinner).setSelection(circle)
        // Runs pending main-looper work, so listeners set off by these text and spinner changes
        // have run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread until the condition holds, while the replies come in. */
    fun await(condition: () -> Boolean) {
        // Up to 250 rounds with a 20 ms sleep gives about 5 s. Idling comes before the check, so a
        // condition that holds after one round returns without sleeping. The sleep lets work on
        // other threads, such as the server's replies, move forward.
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in 5 s")
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
