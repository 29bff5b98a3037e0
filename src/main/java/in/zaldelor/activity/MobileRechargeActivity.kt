/*
 * Collects a number, amount and circle for a recharge, checks them, and hands them to a
 * confirmation dialog. onCreate reads four required intent extras, then initialize sets up the
 * views and setListener wires the controls. Picking a spinner row stores its circle id in the
 * shared circle field, which the recharge, plans and offers actions all read. The plans and offers
 * screens are started for a result, and the amount they return is written back into the amount
 * field. onResume calls refreshBalance, and the JSON reply for GET_BALANCE_REQUEST_CODE is parsed
 * in onResponseHandler to show the balance.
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

import com.earnmobilemoneyindia.util.AppConstant
import com.earnmobilemoneyindia.util.extension.loadImage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import `in`.zaldelor.R
import `in`.zaldelor.dialog.MobileRechargeDilaog
import `in`.zaldelor.pojo.CirclePojo
import `in`.zaldelor.util.ConnectionDetector
import `in`.zaldelor.util.network.ApiEndPoint

import java.util.UUID

import org.json.JSONArray
import org.json.JSONException

class MobileRechargeActivity : BaseActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Operator details taken from the launching intent in onCreate. They are passed on to the
     * dialog and to the plans and offers screens.
     */
    private var operatorId = ""
    private var serviceTypeCode = ""
    private var operatorName = ""
    private var operatorImage =""
    /**
     * Request codes that tell offer results from plan results. onActivityResult treats both the
     * same way.
     */
    val OFFER_AMOUNT_CODE = 1
    val PLANS_AMOUNT_CODE = 2
    /**
     * Stays empty until a spinner row other than 0 is chosen. Browse plans and offers test this
     * field, while recharge tests the spinner position instead.
     */
    var circle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_recharge)

        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        setupProgressBar(progressBar)

        // Each !! throws if the extra is absent, so whoever starts this activity must supply all
        // four strings.
        operatorId = intent.getStringExtra("OPERATOR_ID")!!
        serviceTypeCode = intent.getStringExtra("SERVICE_TYPE_CODE")!!
        operatorName = intent.getStringExtra("OPERATOR_NAME")!!
        operatorImage = intent.getStringExtra("OPERATOR_IMAGE")!!

        initialize()
        setListener()

    }

    private fun initialize() {

        setHeader("Recharge")

        // Any other service type code keeps the hint defined in the layout.
        when (serviceTypeCode) {
            "1", "2" -> {
                val mobileLayout = findViewById<TextInputLayout>(R.id.til_mobile)
                mobileLayout.hint = "Mobile"
            }
            "3", "4" -> {
                val datacardIdLayout = findViewById<TextInputLayout>(R.id.til_mobile)
                datacardIdLayout.hint = "Datacard No."
            }
        }

        val ivOperatorLogo = findViewById<ImageView>(R.id.iv_operator_logo)
        // operatorImage is appended to the base URL, so it is expected to be a path relative to
        // that server.
        ivOperatorLogo.loadImage(ApiEndPoint.ENDPOINT_SERVER_BASE_MAIN+operatorImage)
        val tvOperatorName = findViewById<TextView>(R.id.tv_operator_name)
        tvOperatorName.text = operatorName


        // AppConstant.circleList backs the spinner directly, so a spinner position indexes the
        // same list in onItemSelected.
        val circleAdapter =ArrayAdapter<CirclePojo>(this, android.R.layout.simple_spinner_dropdown_item, AppConstant.circleList)
        circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val circleSpinner: Spinner = findViewById(R.id.circle_spinner)
        circleSpinner.adapter = circleAdapter

    }

    private fun setListener() {

        val circleSpinner: Spinner = findViewById(R.id.circle_spinner)
        circleSpinner.onItemSelectedListener = this

        val browse_plans = findViewById<TextView>(R.id.tv_browse_plans)
        browse_plans.setOnClickListener (this)

        val rechargeButton = findViewById<AppCompatButton>(R.id.btn_recharge)
        rechargeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Connectivity is read up front but reported only after every field check has
                // passed.
                val connection = ConnectionDetector.isConnected(this@MobileRechargeActivity)

                val mobile = getFromPrefs(AppConstant.MOBILE)
                val name = getFromPrefs(AppConstant.NAME)

                // A new random reference is made on every tap, so two taps for the same number
                // give two different references.
                val agentRef = UUID.randomUUID().toString()

                val imeiNumber = getFromPrefs(AppConstant.IMEIid)
                val ipAddress = getFromPrefs(AppConstant.IPADDRESS)

                val etMobileNumber = findViewById<TextInputEditText>(R.id.et_mobile)
                val mobileNo = etMobileNumber.text.toString().trim()

                val etAmount = findViewById<TextInputEditText>(R.id.et_amount)
                val amount = etAmount.text.toString().trim()

                val circleSpinner: Spinner = findViewById(R.id.circle_spinner)
                val position = circleSpinner.selectedItemPosition

                // Checks run in order and only the first failure is shown. For example, "98765" is
                // not empty but fails the length check because 5 < 10.
                if (mobileNo.isEmpty()) {
                    showValidationMessage(AppConstant.EMPTY_EMAIL_ERROR)
                } else if (mobileNo.length < 10) {
                    showValidationMessage(AppConstant.INVALID_EMAIL_ERROR)
                } else if (amount.isEmpty()) {
                    showValidationMessage(AppConstant.EMPTY_AMOUNT_ERROR)
                } else if (amount == "0") {
                    showValidationMessage(AppConstant.AMOUNT_ZERO_ERROR)
                }else if (position == 0) {
                    showValidationMessage(AppConstant.CIRCLE_ERROR)
                }else if (!connection) {
                    showValidationMessage(AppConstant.INTERNET_FAILURE)
                } else {
                    // circle comes from onItemSelected. The safe call skips show if newInstance
                    // returns null.
                    val dialogFragment = MobileRechargeDilaog.newInstance(mobileNo,amount,operatorId,ipAddress,imeiNumber,name,mobile,agentRef,operatorName,circle)
                    dialogFragment?.show(supportFragmentManager, "MobileRecharge")
                }

            }
        })

        val tvOffers = findViewById<TextView>(R.id.tv_offers)
        tvOffers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                validateHere()
            }
        })



    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        rowId: Long
    ) {
        // Choosing row 0 after another row leaves circle holding the earlier id.
        if (position != 0) {
            when (parent!!.id) {
                R.id.circle_spinner -> {
                    circle = AppConstant.circleList[position].circleID
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onResume() {
        // Runs before super.onResume on every return to the front, including coming back from
        // plans or offers.
        refreshBalance()
        super.onResume()
    }

    @Throws(JSONException::class)
    override fun onResponseHandler(response: String, requestCode: Int) {
        // Replies with any other request code are ignored. Each array element either sets the
        // balance when its status is "0" or toasts its message. With several successes, the last
        // one is what stays shown.
        if (requestCode == GET_BALANCE_REQUEST_CODE) {
            val jsonArray = JSONArray(response)

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                if (jsonObject.getString("status") == "0") {
                    val balance = jsonObject.optString("Balance")
                    val tvBalance = findViewById<TextView>(R.id.tv_balance)
                    // For example, a Balance of "150.00" is shown as the Rs string followed by
                    // 150.00.
                    tvBalance.text = resources.getString(R.string.Rs) + balance
                } else {
                    val error: String = jsonObject.getString("message")
                    showToast(error)
                }
            }
        }
    }

    override fun onErrorHandler(err: Throwable) {
        showToast(err.toString())
    }

    override fun onClick(v: View?) {
        // Only the browse plans view is handled. v!! assumes the click always carries a view.
        when (v!!.id) {
            R.id.tv_browse_plans -> {
                val etMobileNumber = findViewById<TextInputEditText>(R.id.et_mobile)
                val mobileNo = etMobileNumber.text.toString().trim()

                when {
                    mobileNo.isEmpty() -> showToast("Please fill the mobile number for plans")
                    // This check passes only once a nonzero spinner row has filled circle.
                    circle.isEmpty() -> showToast("Please select the state first")
                    else -> {
                        val intent = Intent(applicationContext, PlansActivity::class.java).putExtra(
                            AppConstant.CIRCLEID,
                            circle
                        ).putExtra(
                            AppConstant.OPERATORID,
                            operatorId
                        )
                        startActivityForResult(intent, PLANS_AMOUNT_CODE)
                    }
                }
            }

        }
    }

    private fun validateHere() {

        val etMobileNumber = findViewById<TextInputEditText>(R.id.et_mobile)
        // Unlike browse plans, this value is not trimmed, so input made only of spaces gets past
        // the empty check and is sent as the mobile extra.
        val mobileNo = etMobileNumber.text.toString()
        when {
            mobileNo.isEmpty() -> showToast("Please fill the mobile number for offers")
            circle.isEmpty() -> showToast("Please select the operator first")
            else -> {
                val intent = Intent(this, OffersActivity::class.java)
                    .putExtra(AppConstant.OPERATORID,operatorId)
                    .putExtra(AppConstant.CIRCLEID, circle)
                    .putExtra(AppConstant.MOBILE, mobileNo)
                startActivityForResult(intent, OFFER_AMOUNT_CODE)
            }
        }
    }

    /**
     * Offer and plan results both fill the amount. Any exception, including a missing amount extra hitting the !!,
     * is shown as a toast instead of ending the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == OFFER_AMOUNT_CODE || requestCode == PLANS_AMOUNT_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The result key is a string resource, so the plans and offers screens must
                    // put the amount under that same resource text.
                    val amount = data!!.getStringExtra(getString(R.string.offer_amount))!!
                    // An empty amount leaves the current amount field untouched.
                    if (!amount.isEmpty()) {
                        val etAmount = findViewById<TextInputEditText>(R.id.et_amount)
                        etAmount.setText(amount)
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

}
