/*
 * Loads config.properties from the classpath once per instance and answers lookups keyed by enum
 * constant names.
 */
package br.cdn.tv.br.stbnative.utils

import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import java.util.Properties

/** Reads the settings of config.properties, shipped among the main resources. */
class Config {
    /**
     * The non-null assertion throws at construction when the resource is absent.
     */
    private val properties = Properties().apply {
        Config::class.java.getResourceAsStream("/config.properties")!!.use { load(it) }
    }

    /**
     * The key is the constant's name, so BASE_URL reads the BASE_URL property.
     */
    fun get(key: PropertiesEnum): String = properties.getProperty(key.name)
}
