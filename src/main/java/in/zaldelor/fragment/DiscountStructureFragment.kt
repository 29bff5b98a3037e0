/*
 * When its view is created, posts one discountstructure request for its tab's service type, signed
 * with the host activity's stored login, and handles the reply itself. A success turns each data
 * entry into an "operator: rate%" line in a simple list. A refusal or failure shows its message as
 * the list's empty text.
 */
package `in`.zaldelor.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.ListFragment
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.activity.BaseActivity
import `in`.zaldelor.util.network.ApiClient
import `in`.zaldelor.util.network.ResponseHandler
import org.json.JSONObject

/**
 * One page of the discount structure: the operators of the tab's service category with their rates.
 */
class DiscountStructureFragment : ListFragment(), ResponseHandler {

    companion object {
        /** The service type of each tab: MOBILE, MOBILE BILL, DTH, DATACARD, UTILITY BILL. */
        private val SERVICE_TYPES = arrayOf("1", "2", "5", "3", "6")

        /**
         * position indexes SERVICE_TYPES, so only 0 to 4 are valid and the pager may hold no more
         * than five pages.
         */
        fun newInstance(position: Int) = DiscountStructureFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as BaseActivity
        val request = JSONObject()
            .put("MethodName", "discountstructure")
            .put("UserID", activity.getFromPrefs(AppConstant.MOBILE))
            .put("Password", activity.getFromPrefs(AppConstant.PASSWORD))
            .put("ServiceType", SERVICE_TYPES[requireArguments().getInt("position")])
        // Request code 0 is never checked because this is the only request, and done is empty
        // because no progress bar is shown here.
        ApiClient.execute(request.toString(), 0, this) {}
    }

    override fun onResponseHandler(response: String, requestCode: Int) {
        val reply = JSONObject(response)
        if (reply.getString("status") == "0") {
            val data = reply.getJSONArray("data")
            val rates = (0 until data.length()).map {
                // Example: OperatorName "X" with Discount "2.5" gives "X: 2.5%".
                data.getJSONObject(it).getString("OperatorName") + ": " + data.getJSONObject(it).getString("Discount") + "%"
            }
            listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rates)
        } else {
            setEmptyText(reply.getString("message"))
        }
    }

    override fun onErrorHandler(err: Throwable) {
        setEmptyText(err.toString())
    }
}
