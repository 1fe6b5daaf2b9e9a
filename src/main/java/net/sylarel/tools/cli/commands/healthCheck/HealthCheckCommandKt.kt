@file:JvmName("HealthCheckCommandKt")

package net.sylarel.tools.cli.commands.healthCheck

/**
 * This is the command name users type. The annotation on HealthCheckCommand refers to it.
 */
const val HEALTH_CHECK_COMMAND_NAME = "healthCheck"
