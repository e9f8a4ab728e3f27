/*
 * Wraps a result or failure; success always carries an empty message, error keeps any data.
 */
package br.cdn.tv.br.stbnative.utils

data class ResourceSuccessError<out T>(val status: Status, val data: T?, val message: String) {
    companion object {
        fun <T> success(data: T?) = ResourceSuccessError(Status.SUCCESS, data, "")

        fun <T> error(message: String, data: T?) = ResourceSuccessError(Status.ERROR, data, message)
    }
}
