/*
 * Gathers the string keys that screens share for the stored login and intent extras, the
 * validation and connectivity messages they toast, and the circle list behind the circle spinners.
 * BaseActivity reads the MOBILE and PASSWORD prefs to sign every request. OPERATORID, CIRCLEID,
 * REDIRECTFROM, SUBSCRIBER_ID and METHODNAME carry choices from one screen to the next.
 */
package com.earnmobilemoneyindia.util

import `in`.zaldelor.pojo.CirclePojo

/**
 * Pref keys and intent extras, the validation messages, and the telecom circles. Entry 0 of
 * circleList is the "nothing chosen" row.
 */
object AppConstant {
    /**
     * MOBILE is both the pref that holds the login and, in OffersActivity's intent, the number
     * whose offers are asked for.
     */
    const val MOBILE = "MOBILE"
    const val PASSWORD = "PASSWORD"
    const val NAME = "NAME"
    const val IMEIid = "IMEIid"
    const val IPADDRESS = "IPADDRESS"
    const val OPERATORID = "OPERATORID"
    const val CIRCLEID = "CIRCLEID"
    const val SUBSCRIBER_ID = "SUBSCRIBER_ID"
    const val REDIRECTFROM = "REDIRECTFROM"
    const val METHODNAME = "METHODNAME"

    const val EMPTY_EMAIL_ERROR = "Please enter the mobile number"
    const val INVALID_EMAIL_ERROR = "Please enter a valid 10 digit mobile number"
    const val EMPTY_SUBSCRIBER_ERROR = "Please enter the subscriber id"
    const val EMPTY_AMOUNT_ERROR = "Please enter the amount"
    const val AMOUNT_ZERO_ERROR = "Amount must be more than 0"
    const val CIRCLE_ERROR = "Please select the circle"
    const val INTERNET_FAILURE = "No internet connection"

    /**
     * Spinners show each entry's name through CirclePojo.toString, while the request carries its
     * circleID.
     */
    val circleList = listOf(
        CirclePojo("", "Select Circle"),
        CirclePojo("1", "Andhra Pradesh"), CirclePojo("2", "Assam"), CirclePojo("3", "Bihar & Jharkhand"),
        CirclePojo("4", "Chennai"), CirclePojo("5", "Delhi NCR"), CirclePojo("6", "Gujarat"),
        CirclePojo("7", "Haryana"), CirclePojo("8", "Himachal Pradesh"), CirclePojo("9", "Jammu & Kashmir"),
        CirclePojo("10", "Karnataka"), CirclePojo("11", "Kerala"), CirclePojo("12", "Kolkata"),
        CirclePojo("13", "Madhya Pradesh & Chhattisgarh"), CirclePojo("14", "Maharashtra & Goa"),
        CirclePojo("15", "Mumbai"), CirclePojo("16", "North East"), CirclePojo("17", "Odisha"),
        CirclePojo("18", "Punjab"), CirclePojo("19", "Rajasthan"), CirclePojo("20", "Tamil Nadu"),
        CirclePojo("21", "UP East"), CirclePojo("22", "UP West & Uttarakhand"), CirclePojo("23", "West Bengal")
    )
}
