// Stand-in for the node platform's library (not available here): the annotations that map an RPC
// interface onto HTTP paths, read by the HttpRpcClient stand-in.
package net.sylarel.v5.httprpc.api.annotations

@Target(AnnotationTarget.CLASS)
annotation class HttpRpcResource(val name: String = "", val description: String = "", val path: String = "")

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class HttpRpcGET(val path: String = "", val title: String = "", val description: String = "")

@Target(AnnotationTarget.FUNCTION)
annotation class HttpRpcPOST(val path: String = "", val title: String = "", val description: String = "")

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HttpRpcRequestBodyParameter(val description: String = "", val required: Boolean = true)

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HttpRpcPathParameter(val name: String, val description: String = "")

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HttpRpcQueryParameter(val description: String = "", val required: Boolean = true, val default: String = "")
