/*
 * Declares an HTTP RPC resource under the groupmanager path through which a node changes a
 * member's status in a membership group. Both operations are POST calls that take the member's
 * X.500 name as a required request body parameter and return nothing.
 */
package net.sylarel.client.rpc.proxy.network

import net.sylarel.v5.application.identity.CordaX500Name
import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcRequestBodyParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

@HttpRpcResource(
    name = "GroupManagerRPCOps",
    description = "Operations for MGM nodes to manage membership groups",
    path = "groupmanager"
)
interface GroupManagerRPCOps : RPCOps {

    /**
     * Also brings a suspended member back, so it is the call that reverses suspend.
     */
    @HttpRpcPOST(
        description = "Activates membership of the given party or re-activates suspended member of the group."
    )
    fun activate(
        @HttpRpcRequestBodyParameter(
            description = "Identity of member we want to activate.",
            required = true
        )
        name: CordaX500Name
    )

    /**
     * Suspension is described as temporary and is undone through activate.
     */
    @HttpRpcPOST(
        description = "Suspends membership of the given party which temporarily prevents it to participate in Membership Group."
    )
    fun suspend(
        @HttpRpcRequestBodyParameter(
            description = "Identity of member we want to suspend.",
            required = true
        )
        name: CordaX500Name
    )
}
