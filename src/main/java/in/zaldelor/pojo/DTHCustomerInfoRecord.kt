/*
 * One subscriber's details as the server sends them, with every value kept as a string.
 */
package `in`.zaldelor.pojo

data class DTHCustomerInfoRecord(
    val customerName: String,
    val status: String,
    val lastrechargedate: String,
    val lastrechargeamount: String,
    val nextRechargeDate: String,
    val monthlyRecharge: String,
    val balance: String,
    val planname: String
)
