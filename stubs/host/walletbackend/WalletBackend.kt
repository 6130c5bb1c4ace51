/*
 * Replacement for the wallet backend, which can't be had here: a small in-memory HTTP server on
 * loopback. It issues transaction tokens, holds a validator's request for a token until the
 * holder's long-poll takes it, and keeps the holder's submitted VP token for the validator to read.
 *   POST /transactions                  -> {"transactionToken": "..."}
 *   POST /transactions/{token}/request  (validator) the request JSON
 *   GET  /transactions/{token}/request  (holder) long-poll: 200 with the request, 204 on timeout
 *   POST /transactions/{token}/response (holder) {"vpToken": "..."}
 *   GET  /transactions/{token}/response (validator) the holder's body, 404 until it came
 */
package walletbackend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class WalletBackend(port: Int = 0, private val pollMillis: Long = 25_000) {
    private class Transaction {
        val requests = LinkedBlockingQueue<String>()
        @Volatile
        var response: String? = null
    }

    private val transactions = ConcurrentHashMap<String, Transaction>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/transactions", ::handle)
    }

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
            val post = exchange.requestMethod == "POST"
            val transaction = path.getOrNull(1)?.let { transactions[it] }
            when {
                path.size == 1 && post -> {
                    val token = UUID.randomUUID().toString()
                    transactions[token] = Transaction()
                    reply(exchange, 200, """{"transactionToken":"$token"}""")
                }
                transaction == null || path.size != 3 -> reply(exchange, 404, null)
                path[2] == "request" && post -> {
                    transaction.requests.put(exchange.requestBody.readBytes().decodeToString())
                    reply(exchange, 202, null)
                }
                path[2] == "request" -> reply(exchange, 200, transaction.requests.poll(pollMillis, TimeUnit.MILLISECONDS))
                path[2] == "response" && post -> {
                    transaction.response = exchange.requestBody.readBytes().decodeToString()
                    reply(exchange, 202, null)
                }
                path[2] == "response" -> reply(exchange, if (transaction.response == null) 404 else 200, transaction.response)
                else -> reply(exchange, 404, null)
            }
        } finally {
            exchange.close()
        }
    }

    /** A 200 with no body becomes 204. */
    private fun reply(exchange: HttpExchange, code: Int, body: String?) {
        if (body == null) {
            exchange.sendResponseHeaders(if (code == 200) 204 else code, -1)
            return
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** Starts the replacement on loopback, on the port given (8080 by default). */
fun main(args: Array<String>) {
    val backend = WalletBackend(args.firstOrNull()?.toInt() ?: 8080)
    backend.start()
    println("Wallet backend replacement at ${backend.baseUrl}")
}
