package net.sylarel.tools.cli.commands

import net.sylarel.tools.cli.core.services.ServiceLocator
import picocli.CommandLine

/**
 * Makes a class whose constructor takes services with the services from the [serviceLocator];
 * other classes as picocli's default factory makes them.
 */
class CommandLineFactory(private val serviceLocator: ServiceLocator) : CommandLine.IFactory {

    private val defaultFactory = CommandLine.defaultFactory()

    override fun <K : Any> create(cls: Class<K>): K {
        val constructor = cls.constructors.singleOrNull()?.takeIf { it.parameterCount > 0 }
            ?: return defaultFactory.create(cls)
        return cls.cast(constructor.newInstance(*constructor.parameterTypes.map { serviceLocator.getInstance(it.kotlin) }.toTypedArray()))
    }
}
