package http

import okhttp3.Headers

class HeadersBuilder {
    private var builder = Headers.Builder()

    /** Starts again from the given headers. */
    fun set(headers: Headers) {
        builder = headers.newBuilder()
    }

    fun add(name: String, value: String) {
        builder.add(name, value)
    }

    fun build(): Headers = builder.build()
}
