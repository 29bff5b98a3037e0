/*
 * Runs the DTH recharge screen. The operator's id, name, service code and image come in as intent
 * extras, and a spinner picks the circle. The offers, plans and customer-info buttons open other
 * activities, passing the subscriber id, operator and circle. The recharge button checks the form
 * and opens a MobileRechargeDilaog. Server replies come back through onResponseHandler, sorted by
 * request code. Amounts picked on the offers or plans screens come back through onActivityResult
 * and are written into the amount field.
 */
package `in`.zaldelor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.earnmobilemoneyindia.util.AppConstant.AMOUNT_ZERO_ERROR
import com.earnmobilemoneyindia.util.AppConstant.CIRCLEID
import com.earnmobilemoneyindia.util.AppConstant.EMPTY_AMOUNT_ERROR
import com.earnmobilemoneyindia.util.AppConstant.EMPTY_SUBSCRIBER_ERROR
import com.earnmobilemoneyindia.util.AppConstant.IMEIid
import com.earnmobilemoneyindia.util.AppConstant.INTERNET_FAILURE
import com.earnmobilemoneyindia.util.AppConstant.IPADDRESS
import com.earnmobilemoneyindia.util.AppConstant.METHODNAME
import com.earnmobilemoneyindia.util.AppConstant.MOBILE
import com.earnmobilemoneyindia.util.AppConstant.NAME
import com.earnmobilemoneyindia.util.AppConstant.OPERATORID
import com.earnmobilemoneyindia.util.AppConstant.REDIRECTFROM
import com.earnmobilemoneyindia.util.AppConstant.SUBSCRIBER_ID
import com.earnmobilemoneyindia.util.AppConstant.circleList
import com.earnmobilemoneyindia.util.extension.loadImage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import `in`.zaldelor.R
import `in`.zaldelor.dialog.MobileRechargeDilaog
import `in`.zaldelor.dialog.RechargeStatusDialog
import `in`.zaldelor.util.ConnectionDetector
import `in`.zaldelor.util.network.ApiEndPoint

import java.util.UUID

import org.json.JSONArray

/**
 * Acts as the spinner listener and as the shared click listener for every button except recharge,
 * which has its own anonymous listener.
 */
class DTHActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    private var operatorId = ""
    /**
     * Holds the circleID of the last non-placeholder spinner pick, and stays empty until one is
     * made. It is sent to the offers and plans screens.
     */
    var circle = ""
    private var serviceTypeCode = ""
    private var operatorName = ""
    private var operatorImage = ""
    /**
     * onResponseHandler compares against this code to spot recharge replies.
     */
    private val MOBILE_RECHARGE_REQUEST_CODE = 1006
    /**
     * The offers and plans screens are started with these two codes, and onActivityResult matches
     * on them.
     */
    private val OFFER_AMOUNT_CODE = 1007
    private val PLANS_AMOUNT_CODE = 1008
    /**
     * Overwritten with the trimmed field text by the offers, customer-info and heavy-refresh
     * branches before each launch.
     */
    var subId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dth)
        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        setupProgressBar(progressBar)
        // Each of these four extras is unwrapped with !!, so a launching intent that lacks any one
        // of them throws NullPointerException here.
        operatorId = intent.getStringExtra("OPERATOR_ID")!!
        serviceTypeCode = intent.getStringExtra("SERVICE_TYPE_CODE")!!
        operatorName = intent.getStringExtra("OPERATOR_NAME")!!
        operatorImage = intent.getStringExtra("OPERATOR_IMAGE")!!
        initialize()
        setListener()
    }

    private fun initialize() {
        setHeader("Recharge")
        val tilMobile = findViewById<TextInputLayout>(R.id.til_mobile);
        tilMobile.hint = "Subscriber id"
        val ivOperatorLogo = findViewById<ImageView>(R.id.iv_operator_logo)
        // The logo URL is the server base joined directly to the relative image path from the
        // intent.
        ivOperatorLogo.loadImage(ApiEndPoint.ENDPOINT_SERVER_BASE_MAIN + operatorImage)
        val tvOperatorTitle = findViewById<TextView>(R.id.tv_operator_name)
        tvOperatorTitle.text = operatorName
        // The same circleList backs this adapter and the position lookups in onItemSelected and
        // the recharge handler, so its indices must stay in step. Both of those treat index 0 as
        // no choice.
        val circleAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, circleList)
        circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.circle_spinner).adapter = circleAdapter

    }

    private fun setListener() {
        findViewById<Spinner>(R.id.circle_spinner).onItemSelectedListener = this
        findViewById<AppCompatButton>(R.id.btn_customer_info).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_offers).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_browse_plan).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_browse_plan_with_channel).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_heavy_refresh).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_recharge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Connectivity is read before validation but is only checked once all field checks
                // pass.
                val networkStatus: Boolean = ConnectionDetector.isConnected(this@DTHActivity)
                var mobile = getFromPrefs(MOBILE)
                var name = getFromPrefs(NAME)
                // A fresh UUID is made on each tap, so every attempt sends a different value to
                // the dialog.
                val uuid = UUID.randomUUID().toString()
                var imeiid = getFromPrefs(IMEIid)
                var ipaddress = getFromPrefs(IPADDRESS)
                var subscriberId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                var amount = findViewById<TextInputEditText>(R.id.et_amount).text.toString().trim()
                var position = findViewById<Spinner>(R.id.circle_spinner).selectedItemPosition
                var circleId = ""
                if (position != 0) {
                    circleId = circleList[position].circleID
                }
                // Checks run in a fixed order and only the first failure is shown. The zero test
                // compares text, so only an amount of exactly "0" is caught at this point.
                if (subscriberId.isEmpty()) {
                    showValidationMessage(EMPTY_SUBSCRIBER_ERROR)
                } else if (amount.isEmpty()) {
                    showValidationMessage(EMPTY_AMOUNT_ERROR)
                } else if (amount == "0") {
                    showValidationMessage(AMOUNT_ZERO_ERROR)
                } else {
                    if (networkStatus) {
                        // MobileRechargeDilaog.newInstance gets the form values, the saved profile
                        // values, the UUID and the operator name. Its result is null-checked
                        // before it is shown.
                        val mobileRechargeDilaog = MobileRechargeDilaog.newInstance(subscriberId, amount, operatorId, ipaddress, imeiid, name, mobile, uuid, operatorName, "1")
                        if (mobileRechargeDilaog != null) {
                            mobileRechargeDilaog.show(supportFragmentManager, "MobileRecharge")

                        }
                    } else {
                        showValidationMessage(INTERNET_FAILURE)
                    }
                }

            }

        })

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Position 0 is ignored rather than clearing the field. For example, picking index 3 and then
     * index 0 leaves circle holding index 3's circleID.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position != 0) {
            // Only the circle spinner registers this listener, so parent is expected to be
            // non-null here.
            when (parent!!.id) {
                R.id.circle_spinner -> {
                    circle = circleList[position].circleID
                }
            }
        }
    }

    override fun onResume() {
        // refreshBalance runs before super.onResume on each return to the screen.
        refreshBalance()
        super.onResume()
    }

    /**
     * Both reply types are JSON arrays, and each element is handled on its own. A status of the
     * string "0" means success; anything else shows that element's message.
     */
    override fun onResponseHandler(response: String, requestCode: Int) {
        if (requestCode == GET_BALANCE_REQUEST_CODE) {
            val jsonArray = JSONArray(response)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                if (jsonObject.getString("status") == "0") {
                    val balance = jsonObject.optString("Balance")
                    // optString yields an empty string if Balance is missing, so the label then
                    // shows only the currency prefix. The other fields use getString, which throws
                    // JSONException when a key is absent.
                    findViewById<TextView>(R.id.tv_balance).text = resources.getString(R.string.Rs) + balance
                } else {
                    val errorMessage = jsonObject.getString("message")
                    showToast(errorMessage)
                }
            }
        } else if (requestCode == MOBILE_RECHARGE_REQUEST_CODE) {
            val jsonArray = JSONArray(response)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                if (jsonObject.getString("status") == "0") {


                    val number = jsonObject.getString("Number")
                    val amount = jsonObject.getString("Amount")
                    val statusString = jsonObject.getString("RechargeStatus")
                    val transactionId = jsonObject.getString("TransactionID")
                    val rechargeStatusDialog = RechargeStatusDialog.newInstance(transactionId, operatorName, number, amount, statusString);
                    if (rechargeStatusDialog != null) {
                        rechargeStatusDialog.show(supportFragmentManager)
                    }
                } else {
                    val errorMessage = jsonObject.getString("message")
                    showToast(errorMessage)
                }
            }
        }
    }

    override fun onErrorHandler(err: Throwable) {
        // The throwable's toString is shown as is, so the toast holds the exception class and
        // message.
        showToast(err.toString())
    }

    /**
     * Every branch except the plans ones stores the trimmed subscriber id in subId first. All
     * branches refuse to launch while it is empty.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_offers -> {
                subId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                if (subId.isEmpty()) {
                    showToast("Please provide the subscriber id")
                } else {
                // The subscriber id goes under both SUBSCRIBER_ID and MOBILE, together with the
                // current circle, which may still be empty.
                val intent = Intent(applicationContext, OffersActivity::class.java)
                        .putExtra(OPERATORID, operatorId)
                        .putExtra(SUBSCRIBER_ID, subId)
                        .putExtra(MOBILE, subId)
                        .putExtra(CIRCLEID, circle)
                        .putExtra(REDIRECTFROM, "dth")
                startActivityForResult(intent, OFFER_AMOUNT_CODE)
                }
            }
            // Customer info and heavy refresh open the same DthCustomerInfo screen. They differ
            // only in the REDIRECTFROM label and the METHODNAME value.
            R.id.btn_customer_info -> {
                subId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                if (subId.isEmpty()) {
                    showToast("Please provide the subscriber id")
                } else {
                startActivity(Intent(applicationContext, DthCustomerInfo::class.java)
                        .putExtra(SUBSCRIBER_ID, subId)
                        .putExtra(OPERATORID, operatorId)
                        .putExtra(REDIRECTFROM, "DTH Customer Info")
                        .putExtra(METHODNAME, "dthcustomerinfo"))
                }
            }
            R.id.btn_heavy_refresh -> {
                subId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                if (subId.isEmpty()) {
                    showToast("Please provide the subscriber id")
                } else {
                startActivity(Intent(applicationContext, DthCustomerInfo::class.java)
                        .putExtra(SUBSCRIBER_ID, subId)
                        .putExtra(OPERATORID, operatorId)
                        .putExtra(REDIRECTFROM, "Heavy Refresh")
                        .putExtra(METHODNAME, "dthheavyrefresh"))
                }
            }
            // The subscriber id must be filled in, but only the circle, the operator and a
            // redirect label are passed to PlansActivity.
            R.id.btn_browse_plan -> {
                val subscriberId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                if (subscriberId.isEmpty()) {
                    showToast("Please fill the subscriber id for plans")
                } else {
                    val intent = Intent(applicationContext, PlansActivity::class.java)
                            .putExtra(CIRCLEID, circle)
                            .putExtra(OPERATORID, operatorId)
                            .putExtra(REDIRECTFROM, "dth")
                    startActivityForResult(intent, PLANS_AMOUNT_CODE)

                }
            }
            // Identical to the plain plans branch except for the REDIRECTFROM label. The result
            // still comes back under PLANS_AMOUNT_CODE.
            R.id.btn_browse_plan_with_channel -> {
                val subscriberId = findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim()
                if (subscriberId.isEmpty()) {
                    showToast("Please fill the subscriber id for plans")
                } else {
                    val intent = Intent(applicationContext, PlansActivity::class.java)
                            .putExtra(CIRCLEID, circle)
                            .putExtra(OPERATORID, operatorId)
                            .putExtra(REDIRECTFROM, "Browse Plans With Channel")
                    startActivityForResult(intent, PLANS_AMOUNT_CODE)
                }

            }
        }
    }


    /**
     * Offers and plans results are read from the same extra key, named by R.string.offer_amount.
     * An empty value leaves the amount field as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data or a missing extra makes a !! throw. The catch turns that failure into a toast
        // instead of a crash.
        try {
            if (requestCode == OFFER_AMOUNT_CODE && resultCode == Activity.RESULT_OK) {
                val returnedResult = data!!.getStringExtra(getString(R.string.offer_amount))
                if (returnedResult!!.isNotEmpty()) {
                    findViewById<TextInputEditText>(R.id.et_amount).setText(returnedResult)
                }
            }
            if (requestCode == PLANS_AMOUNT_CODE && resultCode == Activity.RESULT_OK) {
                val returnedResult = data!!.getStringExtra(getString(R.string.offer_amount))
                if (returnedResult!!.isNotEmpty()) {
                    findViewById<TextInputEditText>(R.id.et_amount).setText(returnedResult)
                }
            }
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
