/*
 * One offer row: the amount rs and its description text.
 */
package `in`.zaldelor.pojo

data class OffersRecordList(val rs: String, val desc: String)
