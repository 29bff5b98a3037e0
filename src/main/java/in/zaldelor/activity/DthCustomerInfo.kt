/*
 * Looks up a DTH subscriber and shows the details, with the user's balance. Two intent extras
 * decide the flow. METHODNAME picks the request method and the shape of the request body.
 * REDIRECTFROM sets the header and picks which model the reply is parsed into. onCreate runs
 * initviews, then getCustomerInfo, which sends one request under CUSTOMER_INFO_CODE.
 * onResponseHandler then fills the shared view set through setData or setHeavyRefresh, depending
 * on redirectFrom.
 */
package `in`.zaldelor.activity

import android.os.Bundle
import android.view.View
import com.earnmobilemoneyindia.util.AppConstant
import com.google.gson.Gson
import com.google.gson.JsonParser
import `in`.zaldelor.R
import `in`.zaldelor.pojo.DTHCustomerInfoModel
import `in`.zaldelor.pojo.HeavyRefreshModel
import `in`.zaldelor.util.ConnectionDetector
import kotlinx.android.synthetic.main.activity_browse_plan.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DthCustomerInfo : BaseActivity() {
    /**
     * Tag matched in onResponseHandler to separate the lookup reply from balance replies.
     */
    private  var CUSTOMER_INFO_CODE: Int = 101
    /**
     * Compared with "DTH Customer Info" in onResponseHandler. Any other value makes the reply
     * parse as HeavyRefreshModel.
     */
    var redirectFrom: String = ""
    var methodName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_plan)
        setupProgressBar(progressbar)

        // initviews() must run first, because the request reads redirectFrom and methodName.
        initviews()
        getCustomerInfo()

    }

    private fun getCustomerInfo() {
        val UserId = getFromPrefs(AppConstant.MOBILE)
        val Password = getFromPrefs(AppConstant.PASSWORD)
        // Read from the same AppConstant.MOBILE key as UserId, so the "mobile" field carries the
        // login number.
        val mob = getFromPrefs(AppConstant.MOBILE)
        val operatorId = intent.getStringExtra(AppConstant.OPERATORID)
        val subscriberId = intent.getStringExtra(AppConstant.SUBSCRIBER_ID)
        // When offline, a message and the empty-state view are shown and nothing is sent.
        if (!ConnectionDetector.isConnected(this)) {
            showValidationMessage(AppConstant.INTERNET_FAILURE)
            tv_no_data.visibility = View.VISIBLE
        } else {
            showProgress()
            val jsonObject = JSONObject()
            try {
                // Customer info adds the "mobile" field. Heavy refresh sends operator and
                // VCnumber alone.
                if(methodName == "dthcustomerinfo"){
                    jsonObject.put("MethodName", methodName)
                    jsonObject.put("UserID", UserId)
                    jsonObject.put("Password", Password)
                    jsonObject.put("mobile", mob)
                    jsonObject.put("operator", operatorId)
                    jsonObject.put("VCnumber", subscriberId)
                }else{
                    jsonObject.put("MethodName", methodName)
                    jsonObject.put("UserID", UserId)
                    jsonObject.put("Password", Password)
                    jsonObject.put("operator", operatorId)
                    jsonObject.put("VCnumber", subscriberId)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val serverRequest = jsonObject.toString()
            // The reply comes back to onResponseHandler with CUSTOMER_INFO_CODE.
            execute(serverRequest, CUSTOMER_INFO_CODE)
        }

    }

    private fun initviews() {
         // The !! makes a missing REDIRECTFROM or METHODNAME extra throw NullPointerException, so
         // the launching intent must supply both.
         redirectFrom = intent.getStringExtra(AppConstant.REDIRECTFROM)!!
        methodName = intent.getStringExtra(AppConstant.METHODNAME)!!
        setHeader(redirectFrom)
    }


    override fun onResponseHandler(response: String, requestCode: Int) {
        // Parsing follows redirectFrom, not methodName, so the two extras must agree. A
        // "dthcustomerinfo" request with a different redirectFrom would be read as a
        // HeavyRefreshModel.
        if (requestCode == CUSTOMER_INFO_CODE) {
            try {
                if(redirectFrom == "DTH Customer Info"){
                    val responseModel = Gson().fromJson(JsonParser().parse(response), DTHCustomerInfoModel::class.java)
                    if (responseModel.status.equals("0")) {
                        hideProgress()
                        setData(responseModel)
                    } else {
                        showToast(responseModel.message)
                    }
                }else{
                    val responseModel : HeavyRefreshModel = Gson().fromJson(JsonParser().parse(response), HeavyRefreshModel::class.java)
                    if (responseModel.status.equals("0")) {
                        hideProgress()
                        setHeavyRefresh(responseModel)
                    } else {
                        showToast(responseModel.message)
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
                tv_no_data.visibility = View.VISIBLE
            }

        } else if (requestCode == GET_BALANCE_REQUEST_CODE) {
            // Balance replies are a JSON array. Status "0" writes the Rs string plus "Balance"
            // into tv_balance; anything else toasts "message".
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
     * Every field is read through safe calls, so a missing part gives null text. The status is
     * concatenated onto "", so a null status shows as "null". The ll_info block is hidden for this
     * lookup before cl_main is shown.
     */
    private fun setHeavyRefresh(responseModel: HeavyRefreshModel?){
        tv_name.setText(responseModel?.data?.records?.customerName)
        tv_status.setText(""+responseModel?.data?.records?.status)
        tv_mobile.setText(responseModel?.data?.tel)
        tv_operator.setText(responseModel?.data?.operator)

        ll_info.visibility = View.GONE
        cl_main.visibility = View.VISIBLE

    }

    /**
     * Only records[0] is read. An empty records list throws IndexOutOfBoundsException, which the
     * catch in onResponseHandler turns into the empty-state view. Prefixing lastrechargeamount
     * with "" turns it into a String whatever its model type. ll_info is not touched here.
     */
    private fun setData(responseModel: DTHCustomerInfoModel) {
        tv_name.text = responseModel.data.records[0].customerName
        tv_status.text = responseModel.data.records[0].status
        tv_mobile.text = responseModel.data?.tel
        tv_operator.text = responseModel.data?.operator

        tv_last_rc_date.text = responseModel.data.records[0].lastrechargedate
        tv_last_rc_amount.text=(""+responseModel.data.records[0].lastrechargeamount)
        tv_next_rc_date.text =responseModel.data.records[0].nextRechargeDate
        tv_monthly_rc.text = responseModel.data.records[0].monthlyRecharge
        tv_baance.text =responseModel.data.records[0].balance
        tv_plan_detail.text =responseModel.data.records[0].planname

        cl_main.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance on each return to the screen. The reply goes to the
        // GET_BALANCE_REQUEST_CODE branch.
        refreshBalance()
    }

    /**
     * Request errors are shown only as a toast of the throwable's text.
     */
    override fun onErrorHandler(err: Throwable) {
        showToast(err.toString())
    }

}
