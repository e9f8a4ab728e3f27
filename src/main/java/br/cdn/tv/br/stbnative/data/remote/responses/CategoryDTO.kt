/*
 * A named category with its VODs, as returned by the categories call.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class CategoryDTO(val name: String, val vods: List<VodSearchDTO>)
