package logging

import okhttp3.Headers

/** One "name: value" line per header, in order. */
fun Headers.formatString(): String = joinToString("\n") { (name, value) -> "$name: $value" }
