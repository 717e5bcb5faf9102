/*
 * Empty marker that bounds a presenter's view type argument.
 */
package com.alralin.nounsdk.proguard.mvp

interface MvpView
