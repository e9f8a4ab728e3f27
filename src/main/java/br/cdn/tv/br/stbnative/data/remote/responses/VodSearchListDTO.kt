/*
 * Search result: the JSON object carries the matches in a vods array.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class VodSearchListDTO(val vods: List<VodSearchDTO>)
