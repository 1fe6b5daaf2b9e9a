/*
 * Declares a read-only HTTP RPC resource under the membershipgroup path for querying the group
 * this node belongs to. Every operation is a GET, returning the node's own member info, its group
 * ID, all visible members, or members found by name. The name lookups take their input as query
 * parameters rather than a request body.
 */
package net.sylarel.client.rpc.proxy.network

import net.sylarel.client.rpc.identity.RpcMemberInfo
import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcQueryParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

@HttpRpcResource(
    name = "MembershipGroupRPCOps",
    description = "Operations for all nodes to retrieve information about membership groups",
    path = "membershipgroup"
)
interface MembershipGroupRPCOps : RPCOps {
    /**
     * Returns Node's MemberInfo.
     */
    @HttpRpcGET(
        description = "Returns Node's MemberInfo."
    )
    fun getMyMemberInfo(): RpcMemberInfo

    /**
     * Returns the groupID of the membership.
     */
    @HttpRpcGET(
        description = "Returns the groupID of the membership."
    )
    fun getMyGroupId(): String

    /**
     * Returns all MemberInfo currently visible in the membership group.
     */
    @HttpRpcGET(
        description = "Returns all MemberInfo currently visible in the membership group."
    )
    fun getAllMembers(): List<RpcMemberInfo>

    /**
     * Returns MemberInfo with given name.
     */
    @HttpRpcGET(
        description = "Returns MemberInfo with given name."
    )
    /**
     * Takes the name as a plain string, not a parsed CordaX500Name as GroupManagerRPCOps does, and
     * yields one member rather than a list.
     */
    fun getMember(
        @HttpRpcQueryParameter(
            description = "Identity of member.",
            required = true
        )
        name: String
    ): RpcMemberInfo

    /**
     * Returns set of members given matching criteria.
     */
    @HttpRpcGET(
        description = "Retrieves set of members given matching criteria."
    )
    /**
     * exactMatch may be left out of the query and then defaults to false, which asks for fuzzy
     * matching, so the list can hold several members.
     */
    fun getMembersFromName(
        @HttpRpcQueryParameter(
            description = "Query string to perform match upon.",
            required = true
        )
        query: String,
        @HttpRpcQueryParameter(
            description = "Whether to do exact match or allow fuzzy matches.",
            required = false,
            default = "false"
        )
        exactMatch: Boolean
    ): List<RpcMemberInfo>
}
