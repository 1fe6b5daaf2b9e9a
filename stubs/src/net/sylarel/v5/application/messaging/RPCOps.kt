// Stand-in for the node platform's library (not available here): the base of every RPC interface.
package net.sylarel.v5.application.messaging

import java.io.IOException
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET

interface RPCOps {
    /** An unreachable node reaches the caller as an [IOException]. */
    @HttpRpcGET
    @Throws(IOException::class)
    fun getProtocolVersion(): Int
}
