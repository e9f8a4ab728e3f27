/*
 * One VOD as listed in search and category results, by name only.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class VodSearchDTO(val name: String)
