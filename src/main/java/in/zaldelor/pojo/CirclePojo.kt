/*
 * Pairs the circle ID sent in requests with the name a spinner shows.
 */
package `in`.zaldelor.pojo

/**
 * The spinners show a circle through toString, so only its name appears.
 */
data class CirclePojo(val circleID: String, val circleName: String) {
    override fun toString(): String {
        return circleName
    }
}
