/*
 * The data part of a DTH customer lookup, with its subscriber records.
 */
package `in`.zaldelor.pojo

data class DTHCustomerInfoData(val operator: String, val records: List<DTHCustomerInfoRecord>, val tel: String)
