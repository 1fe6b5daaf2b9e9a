package net.sylarel.tools.cli.core.auth

/**
 * Empty base interface for Azure AD authentication, extends [AuthenticationArgs].
 */
interface AzureAdArgs : AuthenticationArgs
