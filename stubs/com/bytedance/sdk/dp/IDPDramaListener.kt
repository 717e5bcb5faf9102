// Stand-in for the drama content SDK's detail-player listener: the calls a drama player makes to its host.
package com.bytedance.sdk.dp

interface IDPDramaListener {
    fun interface Callback {
        fun onDramaRewardArrived()
    }

    fun onDPVideoPlay(map: Map<String?, Any?>?) {}
    fun onDPVideoPause(map: Map<String?, Any?>?) {}
    fun onDPVideoContinue(map: Map<String?, Any?>?) {}
    fun onDPVideoCompletion(map: Map<String?, Any?>?) {}
    fun onDPVideoOver(map: Map<String?, Any?>?) {}
    fun onDPPageChange(position: Int, map: Map<String?, Any?>?) {}
    fun onDPVideoDurationChange(pos: Long, duration: Long, map: Map<String?, Any?>?) {}
    fun isNeedBlock(drama: DPDrama?, index: Int, map: Map<String?, Any?>?): Boolean = false
    fun showAdIfNeeded(drama: DPDrama?, callback: Callback, map: Map<String?, Any?>?) {}
    fun onDramaSwitch(map: Map<String?, Any?>?) {}
}
