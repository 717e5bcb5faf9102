/*
 * Declares an empty class with no state or behaviour of its own.
 */
package com.alralin.nounsdk.proguard.webview

class WebViewConfigBean
