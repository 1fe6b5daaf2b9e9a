// Stand-in for the node platform's library (not available here): marks a class as sent over RPC.
package net.sylarel.v5.base.annotations

@Target(AnnotationTarget.CLASS)
annotation class CordaSerializable
