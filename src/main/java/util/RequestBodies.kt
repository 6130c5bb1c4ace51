package util

import okhttp3.RequestBody
import okio.Buffer

/** The body's bytes as UTF-8 text. */
fun bodyToString(body: RequestBody): String {
    val buffer = Buffer()
    body.writeTo(buffer)
    return buffer.readUtf8()
}
