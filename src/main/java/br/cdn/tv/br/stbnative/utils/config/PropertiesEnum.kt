/*
 * Each constant's name is the key Config.get looks up.
 */
package br.cdn.tv.br.stbnative.utils.config

enum class PropertiesEnum {
    BASE_URL
}
