/*
 * Marker for views, usable wherever an MvpView is required.
 */
package com.alralin.nounsdk.proguard.mvp

interface BaseView : MvpView
