/*
 * Offers reply: data holding the records, plus message and status.
 */
package `in`.zaldelor.pojo

data class OffersModel(val `data`: OffersData, val message: String, val status: String)
