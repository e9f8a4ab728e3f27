/*
 * Token that the test helpers store as JSON under userData.
 */
package br.cdn.tv.br.stbnative.presentation.auth

data class AuthResponseDTO(val token: String)
