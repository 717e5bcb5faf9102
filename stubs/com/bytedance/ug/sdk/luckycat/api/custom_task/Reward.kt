// Stand-in for the reward SDK's reward model: one reward of a type ("rmb", "exp", "drama", "gold") and amount.
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.os.Parcel
import android.os.Parcelable

data class Reward(val rewardType: String, val rewardAmount: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rewardType)
        dest.writeInt(rewardAmount)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Reward> {
            override fun createFromParcel(source: Parcel): Reward = Reward(source.readString() ?: "", source.readInt())
            override fun newArray(size: Int): Array<Reward?> = arrayOfNulls(size)
        }
    }
}
