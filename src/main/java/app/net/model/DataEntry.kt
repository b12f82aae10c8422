/*
 * Mutable key and data pair whose toString uses the label Data.
 */
package app.net.model

data class DataEntry(
    var key: String,
    var data: String,
) {
    override fun toString(): String = "Data(key=$key, data=$data)"
}
