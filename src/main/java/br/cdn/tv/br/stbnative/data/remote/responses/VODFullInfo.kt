/*
 * One VOD's name and description, plus the time last saved through the time update.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class VODFullInfo(val name: String, val description: String, val time: Int)
