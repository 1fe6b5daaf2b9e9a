@file:JvmName("ServiceLocatorImplKt")

package net.sylarel.tools.cli.core.services.impl

/**
 * Quality of life method which allows users to pass a type without using a KClass.
 */
inline fun <reified T : Any> ServiceLocatorImpl.register(instance: T) = register(T::class, instance)
