@file:JvmName("GroupHealthCheckCommandKt")

package net.sylarel.tools.cli.commands.healthCheck

/**
 * This is the subcommand name typed after healthCheck. Renaming it changes the command line.
 */
const val GROUP_COMMAND_NAME = "group"
