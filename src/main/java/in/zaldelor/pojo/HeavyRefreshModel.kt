/*
 * Wraps HeavyRefreshData with a top-level text message and string status.
 */
package `in`.zaldelor.pojo

data class HeavyRefreshModel(val `data`: HeavyRefreshData, val message: String, val status: String)
