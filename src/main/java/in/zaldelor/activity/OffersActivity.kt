/*
 * Fetches recharge offers from a remote service, lists them, and returns a chosen offer amount to
 * the screen that started it. onCreate reads the mobile, operator and circle extras, builds the
 * RecyclerView over offersList and sends one JSON request through execute with LIST_CODE. The
 * reply arrives in onResponseHandler, which appends records to offersList and refreshes the
 * adapter. The same handler updates the balance label for GET_BALANCE_REQUEST_CODE replies, and
 * onResume calls refreshBalance each time the screen returns.
 */
package `in`.zaldelor.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.earnmobilemoneyindia.util.AppConstant
import com.google.gson.Gson
import com.google.gson.JsonParser

import `in`.zaldelor.R
import `in`.zaldelor.adapter.OffersAdapter
import `in`.zaldelor.pojo.OffersModel
import `in`.zaldelor.pojo.OffersRecordList
import `in`.zaldelor.util.ConnectionDetector

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OffersActivity : BaseActivity(), View.OnClickListener {

    private var offersList = ArrayList<OffersRecordList>()
    /**
     * Passed to execute and matched in onResponseHandler to tell offer replies apart from balance
     * replies.
     */
    private var LIST_CODE = 101

    lateinit var adapter: OffersAdapter

    var mobile = ""
    var operator = ""
    var circleid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)
        val pgBar = findViewById<ProgressBar>(R.id.progressbar)
        setupProgressBar(pgBar)
        // initviews must run before getOffersList, which reads mobile, operator and circleid.
        // setAdapter must run before any offers reply is handled, because the handler uses the
        // lateinit adapter and would throw if it were unset.
        initviews()
        setAdapter()
        getOffersList()
    }

    private fun getOffersList(){
        val id = getFromPrefs(AppConstant.MOBILE)
        val pass = getFromPrefs(AppConstant.PASSWORD)

        if (!ConnectionDetector.isConnected(this)) {
            showValidationMessage(AppConstant.INTERNET_FAILURE)
            // When offline no request is sent, so the progress indicator is never shown and the
            // empty label appears.
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE

        }else {
            showProgress()
            val jsonObject = JSONObject()
            try {
                // A REDIRECTFROM extra selects the dthroffer request keyed by subscriber id.
                // Without that extra, a ROFFER request keyed by mobile number and circle is built.
                if (intent.getStringExtra(AppConstant.REDIRECTFROM) != null) {
                    jsonObject.put("MethodName", "dthroffer")
                    jsonObject.put("UserID", id)
                    jsonObject.put("Password", pass)
                    jsonObject.put("VCnumber", intent.getStringExtra(AppConstant.SUBSCRIBER_ID))
                    // The put after this branch writes the same "operator" key, so this value is
                    // replaced.
                    jsonObject.put("operator", intent.getStringExtra(AppConstant.OPERATORID))

                }else {
                    jsonObject.put("MethodName", "ROFFER")
                    jsonObject.put("UserID", id)
                    jsonObject.put("Password", pass)
                    jsonObject.put("mobile", mobile)
                    jsonObject.put("cricle", circleid)
                }
                // Operator id "3" is sent to the service as "6"
                if (operator == "3"){
                    jsonObject.put("operator", "6")
                }else {
                    jsonObject.put("operator", operator)
                }



            } catch (e: JSONException) {
                // A JSON failure is only logged, and the partly filled object is still sent.
                e.printStackTrace()
            }

            val json = jsonObject.toString()
            execute(json, LIST_CODE)
        }
    }

    override fun onResponseHandler(response: String, requestCode: Int) {

        var jsonObject:JSONObject

        if (requestCode == LIST_CODE) {
            try {
                val json = JsonParser().parse(response)
                val offersModel: OffersModel = Gson().fromJson(json, OffersModel::class.java)
                // Status "0" marks success. Any other status only shows the server message as a
                // toast.
                if (offersModel.status.equals("0")) {

                    // When records are present they are appended and progress is hidden. When none
                    // are present the empty label is shown instead.
                    if (offersModel.data?.records != null) {
                        offersList.addAll(offersModel.data.records!!)
                        adapter.notifyDataSetChanged()
                        hideProgress()
                        showToast(offersModel.message)
                    }else {
                        showToast(offersModel.message)
                        findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
                    }

                }else {
                    showToast(offersModel.message)
                }
            }catch (e:Exception){
                // Any parse or mapping failure ends here with a fixed message, including a reply
                // that isn't valid JSON.
                showToast("Plan not available")
                e.printStackTrace()
            }


        }else if (requestCode == GET_BALANCE_REQUEST_CODE) {
            // The balance reply is a JSON array. Each element with status "0" sets the balance
            // label with the Rs string as a prefix, and any other element toasts its message.
            val jsonArray = JSONArray(response)
            for (i in 0 until jsonArray.length()) {
                jsonObject = jsonArray.getJSONObject(i)

                if (jsonObject.getString("status") == "0") {
                    val balance = jsonObject.optString("Balance")

                    findViewById<TextView>(R.id.tv_balance).text = resources.getString(R.string.Rs) + balance
                } else {
                    val message = jsonObject.getString("message")
                    showToast(message)
                }
            }
        }

    }

    private fun setAdapter(){
        adapter = OffersAdapter(offersList)
        val mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_offers).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_offers).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_offers).adapter = adapter
    }

    private fun initviews(){
        setHeader("Offers")
        // All three extras must be present, because !! throws a NullPointerException if any is
        // missing.
        mobile = intent.getStringExtra(AppConstant.MOBILE)!!
        operator = intent.getStringExtra(AppConstant.OPERATORID)!!
        circleid = intent.getStringExtra(AppConstant.CIRCLEID)!!

    }

    override fun onResume() {
        super.onResume()
        refreshBalance()
    }
    override fun onErrorHandler(err: Throwable) {
        // Request errors are shown as the throwable's toString.
        showToast(err.toString())
    }
    override fun onClick(v: View?) {
        // v!! throws on a null view, and only the tv_ok id is handled.
        when(v!!.id){
            R.id.tv_ok ->{
                // The amount is read from the clicked view's tag stored under the offer_amount
                // key. It is returned to the caller as a string extra of the same name on this
                // activity's intent, along with RESULT_OK.
                val amount = v.getTag(R.string.offer_amount)

                intent.putExtra(getString(R.string.offer_amount), amount.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
