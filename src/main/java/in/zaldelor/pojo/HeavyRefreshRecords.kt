/*
 * Holds customer name, description and an integer status for HeavyRefreshData.
 */
package `in`.zaldelor.pojo

data class HeavyRefreshRecords(val customerName: String, val desc: String, val status: Int)
