package net.sylarel.tools.cli.core.services.impl

import kotlin.reflect.KClass
import net.sylarel.tools.cli.core.services.ServiceLocator

/**
 * An implementation of the [ServiceLocator] which relies on storing services in a scoped hashmap.
 *
 */
class ServiceLocatorImpl : ServiceLocator {

    private val services = mutableMapOf<KClass<*>, Any>()

    fun <T : Any> register(clazz: KClass<T>, instance: T) {
        services.putIfAbsent(clazz, instance)
    }

    override fun <T : Any> getInstance(type: KClass<T>): T {
        return services[type] as? T ?: error("Service not found.")
    }
}

/**
 * Quality of life method which allows users to pass a type without using a KClass.
 */
inline fun <reified T : Any> ServiceLocatorImpl.register(instance: T) = register(T::class, instance)
