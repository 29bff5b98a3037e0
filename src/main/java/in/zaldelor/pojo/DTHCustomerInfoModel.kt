package `in`.zaldelor.pojo

/**
 * message comes first, so component1() is the server's message.
 */
data class DTHCustomerInfoModel(val message: String, val `data`: DTHCustomerInfoData, val status: String)
