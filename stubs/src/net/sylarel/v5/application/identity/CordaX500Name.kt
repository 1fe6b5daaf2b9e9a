// Stand-in for the node platform's library (not available here): a party's X.500 name, used here
// only as a parameter type.
package net.sylarel.v5.application.identity

class CordaX500Name
