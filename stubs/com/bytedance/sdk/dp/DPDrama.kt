// Stand-in for the drama content SDK's drama model: one drama, the episode in view and its length.
package com.bytedance.sdk.dp

class DPDrama(
    var id: Long = 0,
    var title: String? = null,
    var index: Int = 1,
    var total: Int = 0
) {
    var actionTime: Long = 0
}
