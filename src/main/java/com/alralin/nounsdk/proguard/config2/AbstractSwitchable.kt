/*
 * Abstract base class offering subclasses a setEnabled method taking a flag.
 */
package com.alralin.nounsdk.proguard.config2

abstract class AbstractSwitchable {
    fun setEnabled(enabled: Boolean) {
    }
}
