// Stand-in for a ledger node's HTTP RPC API (a real node can't be had here). It serves, under
// /api/v1 on 127.0.0.1, the calls that the CLI makes, from a JSON data file (stubs/node-data.json)
// and from what it was sent. Offering Bearer, it also serves the sign-in stand-in (SignInStandIn).
// Start: java -cp corda-node-cli.jar net.sylarel.standin.node.StandInNodeKt --port N [--data FILE]
// [--auth basic|bearer|basic,bearer|none] [--keystore FILE --keystore-password PW]
package net.sylarel.standin.node

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.system.exitProcess

/**
 * @param auth the sign-in methods offered: "basic", "bearer", both, or none.
 * @param keystore a PKCS12 keystore; with it the node serves HTTPS.
 */
class StandInNode(
    dataFile: File,
    private val auth: Set<String> = setOf("basic"),
    private val keystore: File? = null,
    private val keystorePassword: String = ""
) {
    private val mapper = jacksonObjectMapper()
    private val data = mapper.readTree(dataFile)
    private val flows = ConcurrentHashMap<String, ObjectNode>()
    private val flowIdsByClientId = ConcurrentHashMap<String, String>()
    private lateinit var server: HttpServer

    /** Run with the drain flag once the node has stopped serving after a terminate call. */
    var onTerminate: (drainPendingFlows: Boolean) -> Unit = {}

    val port get() = server.address.port

    val baseAddress get() = "${if (keystore == null) "http" else "https"}://127.0.0.1:$port"

    /** Bearer tokens accepted, set by the sign-in stand-in. */
    val bearerTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Starts serving on [port] of 127.0.0.1; 0 takes a free port. */
    fun start(port: Int): StandInNode {
        val address = InetSocketAddress("127.0.0.1", port)
        server = if (keystore == null) HttpServer.create(address, 0) else HttpsServer.create(address, 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext())
        }
        server.createContext("/api/v1") { exchange -> handle(exchange) { serveRpc(exchange) } }
        if ("bearer" in auth) SignInStandIn(this, data["azureAd"]["clientId"].asText())
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun users(): JsonNode = data["users"]

    fun createContext(path: String, serve: (HttpExchange) -> Unit) {
        server.createContext(path) { exchange -> handle(exchange) { serve(exchange) } }
    }

    private fun sslContext(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            keystore!!.inputStream().use { load(it, keystorePassword.toCharArray()) }
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore, keystorePassword.toCharArray())
        }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
    }

    private fun handle(exchange: HttpExchange, serve: () -> Unit) {
        try {
            serve()
        } catch (e: Exception) {
            send(exchange, 400, mapOf("message" to e.message))
        } finally {
            exchange.close()
        }
    }

    /** The user whose Basic credentials the request carries, when they are right. */
    fun signedInUser(exchange: HttpExchange): String? {
        val header = exchange.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Basic ", ignoreCase = true) }
        return header?.let { String(Base64.getDecoder().decode(it.substring(6))).split(":", limit = 2) }
            ?.takeIf { it.size == 2 && users()[it[0]]?.asText() == it[1] }?.get(0)
    }

    private fun signedIn(exchange: HttpExchange): Boolean {
        val header = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        return ("basic" in auth && signedInUser(exchange) != null) ||
            ("bearer" in auth && header.startsWith("Bearer ") && header.removePrefix("Bearer ") in bearerTokens)
    }

    private fun serveRpc(exchange: HttpExchange) {
        if (!signedIn(exchange)) {
            if ("basic" in auth) exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"node\"")
            if ("bearer" in auth) {
                val signIn = data["azureAd"]
                exchange.responseHeaders.add("WWW-Authenticate", "Bearer realm=\"$baseAddress/adfs/\", " +
                    "client_id=\"${signIn["clientId"].asText()}\", scope=\"${signIn["scope"].asText()}\"")
            }
            return send(exchange, 401, mapOf("message" to "Unauthorized"))
        }
        val path = exchange.requestURI.path.removePrefix("/api/v1/").split("/")
        val query = exchange.requestURI.query.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val body = if (exchange.requestMethod == "POST") mapper.readTree(exchange.requestBody) else null
        // Here `getprotocolversion` answers a fixed 1 under any resource, rather than a version
        // the platform reports.
        val answer: Any? = when (path.joinToString("/")) {
            "flowstarter/registeredflows" -> data["registeredFlows"]
            "flowstarter/startflow" -> startFlow(body!!["requestBody"])
            "flowstarter/flowoutcome/${path.last()}" -> outcome(path.last())
            "flowstarter/flowoutcomeforclientid/${path.last()}" -> outcome(flowIdsByClientId[path.last()])
            "nodestatus/getnetworkreadinessstatus" -> data["networkReady"]
            "nodestatus/getnodediagnosticinfo" -> data["diagnosticInfo"]
            "membershipgroup/getmymemberinfo" -> mapOf("x500Name" to data["memberX500Name"])
            // The CLI reads the configuration as the JSON text of a string holding its Base64.
            "nodelifecycle/getnodeconfiguration" ->
                mapper.writeValueAsString(Base64.getEncoder().encodeToString(mapper.writeValueAsBytes(data["configuration"])))
            "nodelifecycle/terminate" -> return terminate(exchange, body!!["drainPendingFlows"]?.asBoolean() ?: false)
            "${path.first()}/getprotocolversion" -> 1
            "vaultquery/queryvault" -> queryVault(body!!["request"], query.getValue("position").toInt(), query.getValue("maxCount").toInt())
            else -> return send(exchange, 404, mapOf("message" to "No such call: ${exchange.requestURI.path}"))
        }
        send(exchange, 200, answer)
    }

    /** A client id given again gives back the flow first started with it. */
    private fun startFlow(request: JsonNode): Any {
        val flowName = request["flowName"].asText()
        val clientId = request["clientId"].asText()
        require(data["registeredFlows"].any { it.asText() == flowName }) { "Flow $flowName is not registered." }
        val flowId = flowIdsByClientId.computeIfAbsent(clientId) {
            UUID.randomUUID().toString().also { flowId ->
                val parameters = request["parameters"]["parametersInJson"].asText().ifBlank { "{}" }
                // The flow is settled before the start call is answered, unlike on a real node,
                // which runs the flow after answering. Its outcome is COMPLETED, with either the
                // data file's result for that flow name or, when there is none, the flow name and
                // parsed parameters echoed back. It is FAILED when the parameters are not valid
                // JSON.
                flows[flowId] = try {
                    val result = mapper.createObjectNode().put("flowName", flowName).set<ObjectNode>("parameters", mapper.readTree(parameters))
                    mapper.createObjectNode().put("status", "COMPLETED").put("resultJson", mapper.writeValueAsString(data["flowResults"]?.get(flowName) ?: result))
                } catch (e: Exception) {
                    mapper.createObjectNode().put("status", "FAILED")
                }
            }
        }
        return mapOf("clientId" to clientId, "flowId" to mapOf("uuid" to flowId))
    }

    private fun outcome(flowId: String?): Any = flowId?.let { flows[it] } ?: mapOf("status" to "UNKNOWN")

    private fun terminate(exchange: HttpExchange, drainPendingFlows: Boolean) {
        send(exchange, 200, null)
        exchange.close()
        println("Terminating; pending flows drained: $drainPendingFlows")
        Thread {
            server.stop(0)
            onTerminate(drainPendingFlows)
        }.start()
    }

    /** The events that match the filter, from [position] on, [maxCount] at most. */
    private fun queryVault(filter: JsonNode, position: Int, maxCount: Int): Any {
        fun JsonNode.texts() = takeUnless { it.isNull }?.map { it.asText() }
        fun JsonNode.instant() = takeUnless { it.isNull }?.let { Instant.parse(it.asText()) }
        val txIds = filter["txIds"]?.texts()
        val eventTypes = filter["eventTypes"]?.texts()
        val contracts = filter["contractStateClassNames"]?.texts()
        val start = filter["startTimestamp"]?.instant()
        val end = filter["endTimestamp"]?.instant()
        val matches = data["vaultEvents"].filter { event ->
            val timestamp = Instant.parse(event["timestamp"].asText())
            (txIds == null || event["txId"].asText() in txIds) &&
                (eventTypes == null || event["eventType"].asText() in eventTypes) &&
                (contracts == null || event["contractStateClassName"].asText() in contracts) &&
                (start == null || !timestamp.isBefore(start)) &&
                (end == null || !timestamp.isAfter(end))
        }
        return mapOf("positionedValues" to matches.withIndex().drop(position).take(maxCount)
            .map { mapOf("position" to it.index, "value" to it.value) })
    }

    /** Answers with [body] as JSON; null sends no body. */
    fun send(exchange: HttpExchange, status: Int, body: Any?) {
        val bytes = body?.let { mapper.writeValueAsBytes(it) }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }
}

fun main(args: Array<String>) {
    val options = args.toList().chunked(2).associate { it[0] to it.getOrElse(1) { "" } }
    val node = StandInNode(
        File(options["--data"] ?: "stubs/node-data.json"),
        options["--auth"]?.split(",")?.filter { it != "none" }?.toSet() ?: setOf("basic"),
        options["--keystore"]?.let { File(it) },
        options["--keystore-password"].orEmpty()
    ).start(options.getValue("--port").toInt())
    node.onTerminate = { exitProcess(0) }
    println("Stand-in node serving at ${node.baseAddress}/api/v1")
}
