/*
 * Reads a caller's class name from the current class stack, looked up by depth.
 */
package com.garterel.exuno.logging

private class ExUnoSecurityManager : SecurityManager() {
    fun getCallerClassName(callStackDepth: Int): String {
        return classContext[callStackDepth].name
    }
}
