/*
 * Holds a bill amount with its message and status, all as text.
 */
package `in`.zaldelor.pojo

data class FetchBillAmountModel(val amount: String, val message: String, val status: String)
