/*
 * Body of the time update, serialized as JSON with one time field.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class UpdateWatchingTime(val time: Int)
