// Stand-in for the reward SDK's timer red-packet pendant model.
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.os.Parcel
import android.os.Parcelable

data class TimerPendantModel(
    val countdownSeconds: Int = 0,
    val expAmount: Int = 0,
    val rmbAmount: Int = 0,
    val taskId: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(countdownSeconds)
        dest.writeInt(expAmount)
        dest.writeInt(rmbAmount)
        dest.writeString(taskId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimerPendantModel> {
            override fun createFromParcel(p: Parcel) = TimerPendantModel(p.readInt(), p.readInt(), p.readInt(), p.readString())
            override fun newArray(size: Int): Array<TimerPendantModel?> = arrayOfNulls(size)
        }
    }
}
