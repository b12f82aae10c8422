/*
 * Declares an empty class with no fields or methods.
 */
package app.vpn.main.viewmodel

@Suppress("unused")
class ViewModelPlaceholder
