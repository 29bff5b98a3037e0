/*
 * Holds a plan's desc, last_update, rs and validity, all as strings.
 */
package `in`.zaldelor.pojo

data class PlanRecord(val desc: String, val last_update: String, val rs: String, val validity: String)
