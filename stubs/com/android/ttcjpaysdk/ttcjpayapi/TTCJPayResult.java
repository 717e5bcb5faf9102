// Stand-in for the CJPay cashier SDK's pay result: a code (0 paid) and the cashier's callback info.
package com.android.ttcjpaysdk.ttcjpayapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * With no CREATOR field, this stub can be written to a Parcel but not read back from one.
 */
public class TTCJPayResult implements Parcelable {
    private final int code;
    private final Map<String, String> callBackInfo;

    public TTCJPayResult(int code, Map<String, String> callBackInfo) {
        this.code = code;
        this.callBackInfo = callBackInfo == null ? new HashMap<String, String>() : callBackInfo;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getCallBackInfo() {
        return callBackInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeMap(callBackInfo);
    }
}
