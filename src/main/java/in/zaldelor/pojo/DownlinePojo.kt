/*
 * Holds a mobile number, name and balance, all as text.
 */
package `in`.zaldelor.pojo

public data class DownlinePojo(
     var Mobile:String,

     var Name:String,
     var Balance:String
)
{
    /**
     * Returns only Name, so string conversion shows just the name.
     */
    override fun toString(): String {
        return Name
    }
}
