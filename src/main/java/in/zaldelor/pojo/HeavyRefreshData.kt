/*
 * Groups operator, tel and nested HeavyRefreshRecords with an integer status.
 */
package `in`.zaldelor.pojo

data class HeavyRefreshData(val operator: String, val records: HeavyRefreshRecords, val status: Int, val tel: String)
