/*
 * Defines the reply contract and the single client that posts a JSON body to ApiEndPoint's current
 * base URL. The request code passes through untouched, so one handler can route several concurrent
 * replies.
 */
package `in`.zaldelor.util.network

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Answers a request to the recharge server, on the main thread.
 */
interface ResponseHandler {
    fun onResponseHandler(response: String, requestCode: Int)
    fun onErrorHandler(err: Throwable)
}

/**
 * The one network path of the screens and dialogs: posts a request's JSON to the recharge server on
 * a background thread, then runs done and hands the reply or the failure to the handler on the main
 * thread.
 */
object ApiClient {
    /**
     * A cached pool lets requests such as a balance check and a plans fetch run at the same time.
     */
    private val executor = Executors.newCachedThreadPool()

    fun execute(request: String, requestCode: Int, handler: ResponseHandler, done: () -> Unit) {
        executor.execute {
            val mainThread = Handler(Looper.getMainLooper())
            try {
                val connection = URL(ApiEndPoint.ENDPOINT_SERVER_BASE_MAIN).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(request.toByteArray()) }
                // For an HTTP error status this read throws an IOException, so such replies reach
                // onErrorHandler.
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                mainThread.post {
                    // done runs first, so a handler that shows progress again for a follow-up
                    // request keeps its bar visible.
                    done()
                    handler.onResponseHandler(response, requestCode)
                }
            } catch (e: IOException) {
                mainThread.post {
                    done()
                    handler.onErrorHandler(e)
                }
            }
        }
    }
}
