/*
 * Carries a member's X.500 name as a plain string over RPC.
 */
package net.sylarel.client.rpc.identity

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
data class RpcMemberInfo(val x500Name: String)
