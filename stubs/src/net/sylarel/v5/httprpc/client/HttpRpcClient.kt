// Stand-in for the node platform's HTTP RPC client (not available here). It maps calls on an RPC
// interface onto HTTP requests through Unirest's primary instance, as the interface's annotations
// say, and reads the JSON answers into the methods' return types.
package net.sylarel.v5.httprpc.client

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.net.URLEncoder
import java.time.Duration
import kong.unirest.HttpResponse
import kong.unirest.Unirest
import kong.unirest.UnirestException
import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.base.stream.DurableCursor
import net.sylarel.v5.base.stream.DurableCursorBuilder
import net.sylarel.v5.base.stream.PollResult
import net.sylarel.v5.base.stream.PositionedValue
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPathParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcQueryParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig

class HttpRpcClient<I : RPCOps>(
    private val baseAddress: String,
    private val rpcOpsClass: Class<I>,
    private val config: HttpRpcClientConfig
) {
    class Connection<I>(val proxy: I)

    private val mapper = jacksonObjectMapper()
        .registerModule(JavaTimeModule())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

    fun start(): Connection<I> = Connection(rpcOpsClass.cast(
        Proxy.newProxyInstance(rpcOpsClass.classLoader, arrayOf(rpcOpsClass)) { proxy, method, args ->
            when (method.name) {
                "toString" -> "HttpRpcClient proxy of ${rpcOpsClass.simpleName} at $baseAddress"
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> invoke(method, args ?: emptyArray())
            }
        }))

    private fun invoke(method: Method, args: Array<Any?>): Any? {
        val returnType = method.genericReturnType
        if (method.returnType == DurableCursorBuilder::class.java) {
            val valueType = mapper.constructType((returnType as ParameterizedType).actualTypeArguments[0])
            return object : DurableCursorBuilder<Any?> {
                override fun build() = Cursor(method, args, valueType)
            }
        }
        val body = call(method, args, emptyMap())
        return if (method.returnType == Void.TYPE) null else mapper.readValue<Any?>(body, mapper.constructType(returnType))
    }

    /** Reads the node's results from [position] on, moving on when a poll is committed. */
    private inner class Cursor(val method: Method, val args: Array<Any?>, val valueType: JavaType) : DurableCursor<Any?> {
        private var position = 0L

        /**
         * Here `timeout` is ignored: each poll makes one request and returns at once with whatever
         * the node has, possibly nothing. The platform's cursor can wait up to the timeout for
         * values to arrive.
         */
        override fun poll(maxCount: Int, timeout: Duration): PollResult<Any?> {
            val answer = mapper.readTree(call(method, args, mapOf("position" to "$position", "maxCount" to "$maxCount")))
            return PollResult(answer["positionedValues"].map {
                PositionedValue(mapper.convertValue(it["value"], valueType), it["position"].asLong())
            })
        }

        override fun commit(result: PollResult<Any?>) {
            result.positionedValues.lastOrNull()?.let { position = it.position + 1 }
        }
    }

    private fun call(method: Method, args: Array<Any?>, extraQuery: Map<String, String>): String {
        val get = method.getAnnotation(HttpRpcGET::class.java)
        val post = method.getAnnotation(HttpRpcPOST::class.java)
        var path = (get?.path ?: post?.path).orEmpty().ifEmpty { method.name.lowercase() }
        val query = extraQuery.toMutableMap()
        val body = mutableMapOf<String, Any?>()
        method.parameters.forEachIndexed { i, parameter ->
            val pathParameter = parameter.getAnnotation(HttpRpcPathParameter::class.java)
            when {
                pathParameter != null -> path = path.replace("{${pathParameter.name}}", encode("${args[i]}"))
                parameter.isAnnotationPresent(HttpRpcQueryParameter::class.java) -> query[parameter.name] = "${args[i]}"
                else -> body[parameter.name] = args[i]
            }
        }
        val resource = rpcOpsClass.getAnnotation(HttpRpcResource::class.java).path
        val url = "$baseAddress$resource/$path" +
            query.entries.joinToString("&", "?") { "${encode(it.key)}=${encode(it.value)}" }.takeIf { query.isNotEmpty() }.orEmpty()
        val request = if (post != null) {
            Unirest.post(url).header("Content-Type", "application/json").body(mapper.writeValueAsString(body))
        } else {
            Unirest.get(url)
        }
        config.username?.let { request.basicAuth(it, config.password) }
        config.bearerTokenProvider?.let { request.header("Authorization", "Bearer ${it.token}") }
        val response: HttpResponse<String> = try {
            request.asString()
        } catch (e: UnirestException) {
            throw (e.cause as? IOException) ?: e
        }
        // An answer cut off while it was read.
        response.parsingError.ifPresent { throw IOException(it.message, it) }
        if (!response.isSuccess) {
            throw IllegalStateException("HTTP ${response.status} ${response.statusText} from $url: ${response.body}")
        }
        return response.body
    }

    private fun encode(value: String) = URLEncoder.encode(value, Charsets.UTF_8)
}
