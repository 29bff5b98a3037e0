/*
 * Reports whether the active network is connected; having no active network counts as offline.
 */
package `in`.zaldelor.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectionDetector {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
