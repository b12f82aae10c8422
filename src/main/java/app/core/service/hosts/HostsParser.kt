/*
 * Turns hosts-file text into a name-to-address map, kept in first-seen order, which callers read
 * from hosts.
 */
package app.core.service.hosts

/**
 * Reads hosts-file text: an address followed by one or more names on each line, `#` starting a
 * comment. Blank and malformed lines are skipped.
 */
class HostsParser(text: String) {
    val hosts: Map<String, String>

    init {
        val entries = LinkedHashMap<String, String>()
        for (line in text.lineSequence()) {
            // A line holding an address, the names a and b, then "# c" splits into [address, a,
            // b]. A blank or comment-only line becomes one empty field and fails the size check.
            val fields = line.substringBefore('#').trim().split(Regex("\\s+"))
            if (fields.size < 2 || !isAddress(fields[0])) continue
            // A name repeated on a later line takes that line's address but keeps its first
            // position, because LinkedHashMap keeps order on re-insertion.
            for (name in fields.drop(1)) entries[name] = fields[0]
        }
        hosts = entries
    }

    /**
     * True for text that has a colon and holds only hex digits, colons and dots, or for exactly
     * four dot-separated integers from 0 to 255. "not-an-address" and a three-part dotted number
     * both fail.
     */
    private fun isAddress(text: String) =
        text.contains(':') && text.all { it in "0123456789abcdefABCDEF:." } ||
            text.split('.').let { parts -> parts.size == 4 && parts.all { it.toIntOrNull() in 0..255 } }
}
