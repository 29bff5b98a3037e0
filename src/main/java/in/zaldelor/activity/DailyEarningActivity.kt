/*
 * Shows one day's earnings as a list, plus the user's balance. onCreate reads the "DATE" extra as
 * yyyy-MM-dd and rewrites it as dd/MM/yyyy into targetDate. It then calls initialize, which sends
 * an "earningofday" JSON request with the stored credentials. If parsing throws ParseException, no
 * request is sent. Replies come back through onResponseHandler. The request code tells earnings
 * replies apart from balance replies. The earnings rows are turned into EarningPojo items in
 * earningList and bound to the RecyclerView.
 */
package `in`.zaldelor.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.R
import `in`.zaldelor.adapter.EarningAdapter
import `in`.zaldelor.pojo.EarningPojo
import `in`.zaldelor.util.ConnectionDetector
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_daily_earning.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DailyEarningActivity : BaseActivity(), View.OnClickListener {

    /**
     * Rows are appended in onResponseHandler and handed to EarningAdapter by setAdapter. Nothing
     * in this class clears the list.
     */
    private var earningList: ArrayList<EarningPojo> = ArrayList()
    /**
     * Passed to execute with the earnings request and matched against requestCode in
     * onResponseHandler to pick the earnings branch.
     */
    private var DAILY_EARNING_REQUEST_CODE = 1021
    /**
     * Holds the dd/MM/yyyy form of the extra and is sent as the request's "Date" field. While it
     * is still empty, initialize has not run.
     */
    private var targetDate : String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_earning)
        setupProgressBar(progressbar)
        val reqData = intent.getStringExtra("DATE")
        // The two patterns only reorder the same fields: year-month-day in, day/month/year out.
        val simpleDateFormatInput = SimpleDateFormat("yyyy-MM-dd")
        val simpleDateFormatOutput = SimpleDateFormat("dd/MM/yyyy")
        try {
            // Creating date from string
            val date = simpleDateFormatInput.parse(reqData)
            // Formating the date
            targetDate = simpleDateFormatOutput.format(date)

            println("New Format :   $targetDate")
            // Runs only after targetDate holds the converted value, because the request body
            // reads it.
            initialize()

        }catch (p : ParseException){

        }

    }

    private fun initialize(){
        setHeader("Daily Earnings")
        getDailyEarnings()
    }

    override fun onResume() {
        // The balance reply is handled by the GET_BALANCE_REQUEST_CODE branch of
        // onResponseHandler, which writes tv_balance.
        refreshBalance()
        super.onResume()
    }

    override fun onClick(v: View?) {
        when(v!!.id){

        }
    }

    /**
     * Builds a fresh EarningAdapter over the whole earningList on each call, with a default
     * vertical LinearLayoutManager.
     */
    internal fun setAdapter() {
        val adapter = EarningAdapter(earningList)
        val layoutManager = LinearLayoutManager(this)
        rv_daily_earnings.layoutManager = layoutManager
        rv_daily_earnings.itemAnimator = DefaultItemAnimator()
        rv_daily_earnings.adapter = adapter
    }

    private fun getDailyEarnings() {
        // The stored MOBILE value serves as the UserID in the request.
        val UserId = getFromPrefs(AppConstant.MOBILE)
        val Password = getFromPrefs(AppConstant.PASSWORD)
        // When offline, the user gets a message and the empty-state view, and no request is made.
        if (!ConnectionDetector.isConnected(this)) {
            showValidationMessage(AppConstant.INTERNET_FAILURE)
            tv_no_data.visibility = View.VISIBLE
        } else {
            showProgress()
            val jsonObject = JSONObject()
            try {
                jsonObject.put("MethodName", "earningofday")
                jsonObject.put("UserID", UserId)
                jsonObject.put("Password", Password)
                jsonObject.put("Date", targetDate)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val serverRequest = jsonObject.toString()
            // The reply arrives in onResponseHandler tagged with DAILY_EARNING_REQUEST_CODE.
            execute(serverRequest, DAILY_EARNING_REQUEST_CODE)
        }
    }


    /**
     * The two replies have different shapes. A balance reply is a top-level JSON array of status
     * objects. An earnings reply is one object with "status" and, on success, a "data" array.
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
        } else if (requestCode == DAILY_EARNING_REQUEST_CODE) {
            val jsonObject = JSONObject(response)
            val status = jsonObject.getString("status")
            // Success is the string "0". For example, a "data" array of three objects adds three
            // EarningPojo rows and then calls setAdapter once. optString turns a missing key into
            // an empty string. Any other status shows the server's "message".
            if (status == "0") {
                val data: JSONArray = jsonObject.getJSONArray("data")
                val len = data.length()
                for (i in 0 until len) {
                    val earningData = data.getJSONObject(i)
                    val mobileNo = earningData.optString("MobileNo")
                    val rechargeAmount = earningData.optString("RechargeAmount")
                    val commission : String= earningData.optString("totalcom")
                    // The first EarningPojo field is always passed as an empty string.
                    val earning = EarningPojo("", mobileNo, rechargeAmount, commission)
                    earningList.add(earning)
                }
                setAdapter()
            } else {
                val msg = jsonObject.getString("message")
                showToast(msg)
            }
        }
    }

    /**
     * Network or request errors are shown as the throwable's toString text.
     */
    override fun onErrorHandler(err: Throwable) {
        showToast(err.toString())
    }
}
