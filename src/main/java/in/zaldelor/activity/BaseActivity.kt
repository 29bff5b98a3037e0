/*
 * Gives every screen the same plumbing: the action bar title, an optional progress bar, the stored
 * login read from the default preferences, toasts, and JSON requests posted through ApiClient. A
 * subclass hands its bar to setupProgressBar in onCreate and calls showProgress before execute.
 * ApiClient then runs hideProgress on the main thread before onResponseHandler, so the bar clears
 * on replies and failures alike.
 */
package `in`.zaldelor.activity

import android.preference.PreferenceManager
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.earnmobilemoneyindia.util.AppConstant
import `in`.zaldelor.util.network.ApiClient
import `in`.zaldelor.util.network.ResponseHandler
import org.json.JSONObject

/**
 * The screens' common part: the header, the progress bar, the login that the app's login stored in
 * the default prefs, messages, and the requests to the recharge server.
 */
abstract class BaseActivity : AppCompatActivity(), ResponseHandler {

    /**
     * Subclasses compare requestCode with this to tell a balance reply from their own replies.
     */
    val GET_BALANCE_REQUEST_CODE = 1001
    private var progressBar: ProgressBar? = null

    fun setupProgressBar(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    fun setHeader(title: String) {
        supportActionBar?.title = title
    }

    fun getFromPrefs(key: String): String {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "")!!
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showValidationMessage(message: String) {
        showToast(message)
    }

    /**
     * Before setupProgressBar the bar is null, so these calls do nothing.
     */
    fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    /**
     * The reply, a JSON array of status objects, comes to onResponseHandler under
     * GET_BALANCE_REQUEST_CODE.
     */
    fun refreshBalance() {
        val request = JSONObject()
            .put("MethodName", "GetBalance")
            .put("UserID", getFromPrefs(AppConstant.MOBILE))
            .put("Password", getFromPrefs(AppConstant.PASSWORD))
        execute(request.toString(), GET_BALANCE_REQUEST_CODE)
    }

    fun execute(request: String, requestCode: Int) {
        ApiClient.execute(request, requestCode, this) { hideProgress() }
    }
}
