package logging

import okhttp3.Headers

/** One header name per line, in order; values are left out, as they may carry personal data. */
fun Headers.formatString(): String = joinToString("\n") { (name, _) -> name }
