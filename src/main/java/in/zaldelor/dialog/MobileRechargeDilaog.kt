/*
 * Shows a confirmation dialog for a mobile recharge and, when the user confirms, sends the
 * recharge request and handles the reply. newInstance packs ten strings into the fragment
 * arguments, and onCreate copies them back into fields. onCreateView then inflates the layout into
 * mView, and onActivityCreated fills the labels and wires the two buttons. Confirm builds a JSON
 * payload from those fields and stored credentials and passes it to execute with
 * MOBILE_RECHARGE_REQUEST_CODE. onResponseHandler and onErrorHandler then close the dialog and
 * show either a RechargeStatusDialog or a toast.
 */
package `in`.zaldelor.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.earnmobilemoneyindia.util.AppConstant

import `in`.zaldelor.R
import `in`.zaldelor.activity.BaseActivity

import org.json.JSONException
import org.json.JSONObject

class MobileRechargeDilaog : BaseDialogView(), View.OnClickListener {

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView :View
    /**
     * These fields start empty, are filled from the arguments in onCreate, and are read later by
     * setData and recharge.
     */
    var mobileNo = ""
    var amount = ""
    var operatorId = ""
    var ipAddress = ""
    var imeiID = ""
    var customerName = ""
    var userId = ""
    var uniqueID = ""
    var operatorName = ""
    var circle = ""

    /**
     * Pairs the execute call in recharge with the matching branch of onResponseHandler.
     */
    private val MOBILE_RECHARGE_REQUEST_CODE = 1006
    private val FUND_TRANSFER_SUCCESSFUL_REQUEST_CODE = 1007
    private val TAG = "MobileRecharge"

    companion object {
        fun newInstance(mobileNo: String, amount: String, operatorId : String , ipAddress : String , imeiID : String , customerName : String , userId : String ,
                        uniqueID : String , operatorName : String , circle : String) =
                MobileRechargeDilaog().apply {
                    // Keys param1 to param10 must stay in step with the reads in onCreate, which
                    // take them in the same order.
                    arguments = Bundle().apply {
                        putString("param1", mobileNo)
                        putString("param2", amount)
                        putString("param3", operatorId)
                        putString("param4", ipAddress)
                        putString("param5", imeiID)
                        putString("param6", customerName)
                        putString("param7", userId)
                        putString("param8", uniqueID)
                        putString("param9", operatorName)
                        putString("param10", circle)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.mobile_recharge_dialog , container , false)
        return mView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each read is forced with !!, so a missing key throws NullPointerException;
            // newInstance sets all ten keys, so instances built through it pass this step.
            mobileNo = it.getString("param1")!!
            amount = it.getString("param2")!!
            operatorId = it.getString("param3")!!
            ipAddress = it.getString("param4")!!
            imeiID = it.getString("param5")!!
            customerName = it.getString("param6")!!
            userId = it.getString("param7")!!
            uniqueID = it.getString("param8")!!
            operatorName = it.getString("param9")!!
            circle = it.getString("param10")!!
        }
    }

    private fun setData(){
        mView.findViewById<TextView>(R.id.tv_operator).text = "Operator:- "+operatorName
        mView.findViewById<TextView>(R.id.tv_mobile_no).text = "Mobile Number/ID:- "+mobileNo
        // For example, amount "199" is shown as "Amount:- 199 Rs.".
        mView.findViewById<TextView>(R.id.tv_amount).text = "Amount:- "+amount+" Rs."
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so mView is already initialised when setData reads it.
        setData()
        mView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    @Throws(JSONException::class)
    override fun onResponseHandler(response: String, requestCode: Int) {
        val jsonObject = JSONObject(response)
        when(requestCode){
            MOBILE_RECHARGE_REQUEST_CODE ->{
                // A status of "0" is the only success case; any other value shows the response's
                // message field as a toast. getString throws JSONException when a key is absent,
                // and the method declares that exception.
                if(jsonObject.getString("status").equals("0")){
                    dismissDialog(TAG);
                    val mobileNoStr = jsonObject.getString("Number")
                    val amountStr = jsonObject.getString("Amount")
                    val rechargeStatus = jsonObject.getString("RechargeStatus")
                    val transactionId = jsonObject.getString("TransactionID")

                    // The operator name comes from the arguments, while the number, amount, status
                    // and transaction id come from the response.
                    val rechargeStatusDialog = RechargeStatusDialog.newInstance(transactionId,operatorName,mobileNoStr,amountStr,rechargeStatus)
                    rechargeStatusDialog?.let {
                        // The cast requires the host activity to be a BaseActivity; any other host
                        // throws ClassCastException.
                        val manager = (activity as BaseActivity).getSupportFragmentManager()
                        it.show(manager)
                    }
                }else{
                    (getActivity() as BaseActivity).showToast(jsonObject.getString("message"))
                    dismissDialog(TAG);
                }
            }

        }
    }

    /**
     * Any failure shows the throwable's text as a toast and closes the dialog.
     */
    override fun onErrorHandler(err: Throwable) {
        (getActivity() as BaseActivity).showToast(err.toString())
        dismissDialog(TAG);
    }

    override fun onClick(v: View?) {
        when(v){
            // The when compares v with the views looked up by id; View equality is identity, so
            // only those exact buttons match. view!! relies on the view existing, which holds
            // while the listeners set in onActivityCreated can fire.
            view!!.findViewById<TextView>(R.id.tv_confirm) ->{
                recharge()
            }
            view!!.findViewById<TextView>(R.id.tv_cancel) ->{
                dismiss()
            }

        }
    }


    private fun recharge() {

        showProgress()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("MethodName", "RechargeRequest")
            jsonObject.put("UserID", getFromPrefs(AppConstant.MOBILE))
            jsonObject.put("Password", getFromPrefs(AppConstant.PASSWORD))
            jsonObject.put("Number", mobileNo)
            jsonObject.put("Amount", amount)
            jsonObject.put("Operator", operatorId)
            jsonObject.put("Circle", circle)
            // Fields that carry no value for a recharge are sent as empty strings, and the coupon
            // amount as "0".
            jsonObject.put ("CANumber", "")
            jsonObject.put("Cycle", "")
            jsonObject.put("DueDate", "")
            jsonObject.put("Account", "")
            jsonObject.put("IPAddress", ipAddress)
            jsonObject.put("IMEINumber", imeiID)
            jsonObject.put("CustomerName", customerName)
            jsonObject.put("CustomerMobile", userId)
            jsonObject.put("CoupanCodeStr", "")
            jsonObject.put("CoupanAmount", "0")
            jsonObject.put("PromoCode", "")
            jsonObject.put("GUID", uniqueID)



        } catch (e: JSONException) {
            // If a put fails, the trace is printed and the partly built object is still serialised
            // and sent below.
            e.printStackTrace()
        }

        val param = jsonObject.toString()
        execute(param, MOBILE_RECHARGE_REQUEST_CODE)
    }
}
