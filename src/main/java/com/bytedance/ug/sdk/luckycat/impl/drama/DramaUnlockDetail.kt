/*
 * Holds a drama task's rewards, rit, task key and reward countdown in Parcelable form so it can
 * travel through an Android Parcel. writeToParcel and CREATOR must write and read the fields in
 * exactly the same order.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Parcel
import android.os.Parcelable

import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

data class DramaUnlockDetail(
    val rewardList: List<Reward>,
    val rit: String,
    val taskKey: String,
    val rewardCountdown: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so createFromParcel knows how many Reward entries to read; changing
        // this order without changing CREATOR shifts every later field.
        dest.writeInt(rewardList.size)
        for (item in rewardList) {
            dest.writeParcelable(item, flags)
        }
        dest.writeString(rit)
        dest.writeString(taskKey)
        dest.writeInt(rewardCountdown)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DramaUnlockDetail> {
            override fun createFromParcel(`in`: Parcel): DramaUnlockDetail? {
                val rewardListSize = `in`.readInt()
                val rewardList = ArrayList<Reward>(rewardListSize)
                for (i in 0 until rewardListSize) {
                    // Uses this class's loader to resolve Reward; the non-null assertion makes a
                    // null entry in the parcel throw here.
                    rewardList.add(`in`.readParcelable(DramaUnlockDetail::class.java.classLoader)!!)
                }
                return DramaUnlockDetail(
                    rewardList,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readInt())
            }

            override fun newArray(size: Int): Array<DramaUnlockDetail?>? {
                return arrayOfNulls(size)
            }
        }
    }
}
