/*
 * Declares an empty class with no fields or methods.
 */
package app.vpn.servers

@Suppress("unused")
class ServersPlaceholder
