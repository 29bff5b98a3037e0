/*
 * The base URL is a var that is read on each request, so reassigning it redirects all later
 * requests.
 */
package `in`.zaldelor.util.network

object ApiEndPoint {
    /**
     * The recharge server: requests are posted here and operator logos are paths below it. The
     * system property "server.base" sets it; this machine by default.
     */
    var ENDPOINT_SERVER_BASE_MAIN: String = System.getProperty("server.base", "http://localhost:8080/")
}
