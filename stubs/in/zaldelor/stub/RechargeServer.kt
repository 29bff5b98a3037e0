// Stand-in for the recharge server, which can't be had here. It answers the JSON that the app posts
// from the data in stubs/recharge-server.json and serves the operator logos in stubs/logos.
package `in`.zaldelor.stub

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class RechargeServer(port: Int = 0) {

    private val dir = File("stubs")
    private val data = JSONObject(File(dir, "recharge-server.json").readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val base get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val file = File(dir, exchange.requestURI.path)
            val (code, body) = when {
                exchange.requestMethod == "POST" ->
                    200 to answer(JSONObject(exchange.requestBody.bufferedReader().readText())).toByteArray()
                file.isFile -> 200 to file.readBytes()
                else -> 404 to ByteArray(0)
            }
            exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    fun balance(mobile: String) = rows("retailers").first { it.getString("mobile") == mobile }.getDouble("balance")

    @Synchronized
    private fun answer(request: JSONObject): String {
        val method = request.optString("MethodName")
        val retailer = rows("retailers").find {
            it.getString("mobile") == request.optString("UserID") && it.getString("password") == request.optString("Password")
        }
        if (retailer == null) {
            return if (method == "GetBalance") JSONArray().put(JSONObject(fail("Invalid UserID or Password"))).toString()
            else fail("Invalid UserID or Password")
        }
        val operator = request.optString("operator")
        return when (method) {
            "GetBalance" -> JSONArray().put(ok().put("Balance", money(retailer.getDouble("balance")))).toString()
            "RechargeRequest" -> recharge(retailer, request)
            "earningofday" -> {
                val earnings = rows("recharges")
                    .filter { it.getString("retailer") == retailer.getString("mobile") && it.getString("Date") == request.optString("Date") }
                    .map { JSONObject().put("MobileNo", it["Number"]).put("RechargeAmount", it["Amount"]).put("totalcom", it["Commission"]) }
                if (earnings.isEmpty()) fail("No record found") else ok().put("data", JSONArray(earnings)).toString()
            }
            "ROFFER", "dthroffer" -> {
                val offers = rows("offers").filter { it.getString("operator") == operator && inCircle(it, request.optString("cricle")) }
                if (offers.isEmpty()) ok().put("message", "No offers found").put("data", JSONObject()).toString()
                else ok().put("message", "${offers.size} offers found").put("data", JSONObject().put("records", JSONArray(offers))).toString()
            }
            "plans", "dthplans", "dthplanswithchannel" -> {
                val plans = rows("plans").filter {
                    it.getString("route") == method && it.getString("operator") == operator && inCircle(it, request.optString("circle"))
                }
                if (plans.isEmpty()) fail("No plans found") else ok().put("records", JSONArray(plans)).toString()
            }
            "dthcustomerinfo", "dthheavyrefresh" -> subscriber(method, operator, request)
            "discountstructure" -> {
                val rates = rows("operators").filter { it.getString("serviceType") == request.optString("ServiceType") }
                    .map { JSONObject().put("OperatorName", it["name"]).put("Discount", it["rate"].toString()) }
                if (rates.isEmpty()) fail("No operators found") else ok().put("data", JSONArray(rates)).toString()
            }
            else -> fail("Unknown method $method")
        }
    }

    private fun recharge(retailer: JSONObject, request: JSONObject): String {
        val operator = rows("operators").find { it.getString("id") == request.optString("Operator") } ?: return fail("Invalid operator")
        val amount = request.optString("Amount").toDoubleOrNull()
        val balance = retailer.getDouble("balance")
        if (amount == null || amount <= 0) return fail("Invalid amount")
        if (amount > balance) return fail("Insufficient balance: " + money(balance))
        retailer.put("balance", balance - amount)
        val recharges = data.getJSONArray("recharges")
        val transactionId = "TXN" + (1001 + recharges.length())
        recharges.put(JSONObject().put("retailer", retailer["mobile"]).put("TransactionID", transactionId)
            .put("Number", request.optString("Number")).put("Amount", request.optString("Amount")).put("Operator", operator["id"])
            .put("Date", SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date()))
            .put("Commission", money(amount * operator.getDouble("rate") / 100)))
        return ok().put("Number", request.optString("Number")).put("Amount", request.optString("Amount"))
            .put("RechargeStatus", "SUCCESS").put("TransactionID", transactionId).toString()
    }

    private fun subscriber(method: String, operator: String, request: JSONObject): String {
        val subscriber = rows("subscribers").find { it.getString("operator") == operator && it.getString("VCnumber") == request.optString("VCnumber") }
            ?: return fail("Subscriber not found")
        val operatorName = rows("operators").first { it.getString("id") == operator }["name"]
        val info = JSONObject().put("tel", subscriber["tel"]).put("operator", operatorName)
        if (method == "dthheavyrefresh") {
            val record = JSONObject().put("customerName", subscriber["customerName"]).put("desc", "Refresh sent to the box").put("status", 1)
            return ok().put("message", "Heavy refresh done").put("data", info.put("status", 1).put("records", record)).toString()
        }
        if (request.optString("mobile").isEmpty()) return fail("mobile is required")
        val record = JSONObject()
        for (key in listOf("customerName", "status", "lastrechargedate", "lastrechargeamount", "nextRechargeDate", "monthlyRecharge", "balance", "planname")) {
            record.put(key, subscriber[key])
        }
        return ok().put("message", "").put("data", info.put("records", JSONArray().put(record))).toString()
    }

    private fun rows(table: String) = data.getJSONArray(table).let { rows -> (0 until rows.length()).map { rows.getJSONObject(it) } }

    private fun inCircle(row: JSONObject, circle: String) = row.getString("circle").let { it.isEmpty() || it == circle }

    private fun ok() = JSONObject().put("status", "0")

    private fun fail(message: String) = JSONObject().put("status", "1").put("message", message).toString()

    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)
}
