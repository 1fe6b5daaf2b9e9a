/*
 * Resolves services by class; the reified extension derives the class from T.
 */
package net.sylarel.tools.cli.core.services

import kotlin.reflect.KClass

interface ServiceLocator {
    fun <T : Any> getInstance(type: KClass<T>): T
}

inline fun <reified T : Any> ServiceLocator.getInstance(): T = getInstance(T::class)
