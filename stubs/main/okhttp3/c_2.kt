/*
 * Stand-in for a member of an obfuscated OkHttp build that the served OkHttp lacks: h is the empty
 * header set.
 */
package okhttp3

object c_2 {
    val h: Headers = Headers.headersOf()
}
