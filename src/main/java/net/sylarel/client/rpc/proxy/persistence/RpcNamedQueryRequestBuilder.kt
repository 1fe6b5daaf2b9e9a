package net.sylarel.client.rpc.proxy.persistence

/**
 * The builder for a RpcNamedQueryRequest instance.
 */
class RpcNamedQueryRequestBuilder private constructor(private val instanceBeingBuilt: RpcNamedQueryRequest) {

    /**
     * Constructor for the builder requiring the name of the query.
     */
    constructor (queryName: String) : this(RpcNamedQueryRequest(queryName, emptyMap(), null))

    /**
     * Allows the population of the named parameters map.
     *
     * @param namedParameters the map of parameters to be added to the instance under construction.
     * @return a new instance of this class as the instance being built is immutable.
     */
    fun withNamedParameters(namedParameters: Map<String, RpcNamedQueryParameterJson>): RpcNamedQueryRequestBuilder {
        // This replaces any parameters set earlier instead of merging them; this builder stays
        // unchanged and a new one is returned.
        return RpcNamedQueryRequestBuilder(instanceBeingBuilt.copy(namedParameters = namedParameters))
    }

    /**
     * Allows the specification of the post-processor.
     *
     * @param postProcessorName name of the post-processor.
     * @return a new instance of this class as the instance being built is immutable.
    */
    fun withPostProcessorName(postProcessorName: String): RpcNamedQueryRequestBuilder {
        // Calling this again overwrites the earlier name; if it is never called, postProcessorName
        // stays null.
        return RpcNamedQueryRequestBuilder(instanceBeingBuilt.copy(postProcessorName = postProcessorName))
    }

    /**
     * Allows the construction of the immutable RpcNamedQueryRequest instance.
     *
     * @return the constructed instance.
     */
    fun build(): RpcNamedQueryRequest {
        // This returns the same instance on each call; without withNamedParameters the map is
        // empty.
        return instanceBeingBuilt
    }
}
