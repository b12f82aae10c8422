/*
 * Declares StartHelper, a class that has no members or state.
 */
package app.start.internal

class StartHelper
