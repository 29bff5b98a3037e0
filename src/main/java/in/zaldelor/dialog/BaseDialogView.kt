/*
 * Lets a dialog reuse its host BaseActivity's prefs and progress bar and send requests through
 * ApiClient, with this dialog answering as the handler.
 */
package `in`.zaldelor.dialog

import androidx.fragment.app.DialogFragment
import `in`.zaldelor.activity.BaseActivity
import `in`.zaldelor.util.network.ApiClient
import `in`.zaldelor.util.network.ResponseHandler

/**
 * A dialog over a BaseActivity: it reads the activity's prefs, shows the activity's progress bar and
 * sends its requests the same way.
 */
abstract class BaseDialogView : DialogFragment(), ResponseHandler {

    fun getFromPrefs(key: String): String {
        return (requireActivity() as BaseActivity).getFromPrefs(key)
    }

    fun showProgress() {
        (requireActivity() as BaseActivity).showProgress()
    }

    fun execute(request: String, requestCode: Int) {
        // Taken now, because requireActivity throws if the dialog has been detached by the time
        // the reply arrives.
        val activity = requireActivity() as BaseActivity
        ApiClient.execute(request, requestCode, this) { activity.hideProgress() }
    }

    fun dismissDialog(tag: String) {
        (parentFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
    }
}
