/*
 * Sends one plans request, built from the intent's operator and circle plus the stored login, and
 * fills a RecyclerView through OffersAdapter when the reply arrives. onResume asks for the balance
 * separately, so two replies reach onResponseHandler and are told apart by request code. A tap on
 * a row's amount lands in onClick, which returns that amount to the caller and finishes.
 */
package `in`.zaldelor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.earnmobilemoneyindia.util.AppConstant
import com.google.gson.Gson
import `in`.zaldelor.R
import `in`.zaldelor.adapter.OffersAdapter
import `in`.zaldelor.pojo.PlanRecord
import `in`.zaldelor.pojo.OffersRecordList
import kotlinx.android.synthetic.main.activity_browse_plan.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists an operator's plans for a circle. No REDIRECTFROM asks for mobile plans, "dth" for DTH
 * plans and any other value for DTH plans with their channels. The chosen plan's amount goes back
 * under the offer_amount key, as from OffersActivity.
 */
class PlansActivity : BaseActivity(), View.OnClickListener {

    /**
     * Keeps the plans reply apart from GET_BALANCE_REQUEST_CODE.
     */
    private val PLANS_CODE = 1031
    /**
     * The adapter holds this same list, so rows are appended here and the adapter is then
     * notified.
     */
    private val plansList = ArrayList<OffersRecordList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_plan)
        setupProgressBar(progressbar)
        setHeader("Browse Plans")
        rv_plans.layoutManager = LinearLayoutManager(this)
        rv_plans.adapter = OffersAdapter(plansList)
        // Only the exact string "dth" picks dthplans; any other non-null value picks
        // dthplanswithchannel.
        val methodName = when (intent.getStringExtra(AppConstant.REDIRECTFROM)) {
            null -> "plans"
            "dth" -> "dthplans"
            else -> "dthplanswithchannel"
        }
        showProgress()
        val request = JSONObject()
            .put("MethodName", methodName)
            .put("UserID", getFromPrefs(AppConstant.MOBILE))
            .put("Password", getFromPrefs(AppConstant.PASSWORD))
            .put("operator", intent.getStringExtra(AppConstant.OPERATORID))
            .put("circle", intent.getStringExtra(AppConstant.CIRCLEID))
        execute(request.toString(), PLANS_CODE)
    }

    override fun onResume() {
        super.onResume()
        refreshBalance()
    }

    override fun onResponseHandler(response: String, requestCode: Int) {
        if (requestCode == GET_BALANCE_REQUEST_CODE) {
            // The balance reply is an array of which only the first object is read, and a status
            // of "0" means success.
            val balance = JSONArray(response).getJSONObject(0)
            if (balance.getString("status") == "0") {
                tv_balance.text = resources.getString(R.string.Rs) + balance.optString("Balance")
            } else {
                showToast(balance.getString("message"))
            }
        } else if (requestCode == PLANS_CODE) {
            val reply = JSONObject(response)
            if (reply.getString("status") == "0") {
                for (plan in Gson().fromJson(reply.getJSONArray("records").toString(), Array<PlanRecord>::class.java)) {
                    // Each plan becomes an offer row whose text gets its validity on a new line,
                    // e.g. a validity of "84 days" appends "\nValidity: 84 days".
                    plansList.add(OffersRecordList(plan.rs, plan.desc + "\nValidity: " + plan.validity))
                }
                rv_plans.adapter!!.notifyDataSetChanged()
            } else {
                showToast(reply.getString("message"))
                // A refusal leaves the list empty and shows tv_no_data along with the server's
                // message.
                tv_no_data.visibility = View.VISIBLE
            }
        }
    }

    override fun onErrorHandler(err: Throwable) {
        showToast(err.toString())
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.tv_ok) {
            // The amount is the bare rs tag that OffersAdapter put on tv_ok; clicks on any other
            // view are ignored.
            setResult(Activity.RESULT_OK, Intent().putExtra(getString(R.string.offer_amount), v.getTag(R.string.offer_amount).toString()))
            finish()
        }
    }
}
