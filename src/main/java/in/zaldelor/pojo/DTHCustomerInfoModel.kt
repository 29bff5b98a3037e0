/*
 * Whole DTH customer-info reply: status, message and the data block.
 */
package `in`.zaldelor.pojo

data class DTHCustomerInfoModel(val message: String, val `data`: DTHCustomerInfoData, val status: String)
