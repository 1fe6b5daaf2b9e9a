// Stand-in for the node platform's library (not available here): the outcome of a block that may throw.
package net.sylarel.v5.base.util

class Try private constructor(val isSuccess: Boolean) {
    companion object {
        fun on(body: () -> Any?): Try = Try(runCatching(body).isSuccess)
    }
}
