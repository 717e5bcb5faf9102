/*
 * Marker for models, usable wherever an MvpModel is required.
 */
package com.alralin.nounsdk.proguard.mvp

interface BaseModel : MvpModel
