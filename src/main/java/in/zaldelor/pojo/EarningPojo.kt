/*
 * Holds one earnings row: id, date, sales and charges, all strings.
 */
package `in`.zaldelor.pojo

public data class EarningPojo(
     var id:String,
     var Date:String,
    public var Sales:String,
     var Charges:String
)
