/*
 * Names the login guide variants; the login dialog logs IAAP's name as its event type.
 */
package com.alralin.nounsdk.core.login.guide

enum class GuideStyle {
    RED_PACKET,

    WITHDRAW,

    IAAP,

}
