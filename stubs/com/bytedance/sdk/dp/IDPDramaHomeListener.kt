// Stand-in for the drama content SDK's drama center/feed listener: a drama picked by the user.
package com.bytedance.sdk.dp

fun interface IDPDramaHomeListener {
    fun onItemClick(drama: DPDrama, map: Map<String?, Any?>?)
}
