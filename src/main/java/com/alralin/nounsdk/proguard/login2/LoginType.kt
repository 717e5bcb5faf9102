/*
 * Login kinds, each holding the type string that requests and NounUser.loginType use.
 */
package com.alralin.nounsdk.proguard.login2

enum class LoginType(val type: String) {

    UNKNOWN("unknown"),

    LOGOUT("logout"),

    GUEST("guest"),

    WEI_XIN("weixin"),
}
