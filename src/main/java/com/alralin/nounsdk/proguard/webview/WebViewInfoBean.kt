/*
 * Declares an empty class; it holds no fields and defines no methods.
 */
package com.alralin.nounsdk.proguard.webview

class WebViewInfoBean
