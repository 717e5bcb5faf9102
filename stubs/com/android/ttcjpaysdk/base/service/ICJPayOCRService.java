// Stand-in for the CJPay SDK's OCR service.
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import org.json.JSONObject;

public interface ICJPayOCRService {
    void startOCR(Context context, String merchantId, String appId, String rule, String trackBaseParam,
                  String riskJson, JSONObject ocrArgs, ICJPayServiceRetCallBack callback);

    void startOCRForIdCard(Context context, String merchantId, String appId, int compressSize, String trackBaseParam,
                           String riskJson, JSONObject ocrArgs, ICJPayServiceRetCallBack callback);

    void startOCRForIdentity(Context context, String merchantId, String appId, int compressSize, String trackBaseParam,
                             String riskJson, JSONObject ocrArgs, ICJPayServiceRetCallBack callback);
}
