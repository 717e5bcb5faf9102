// Stand-in for the CJPay cashier SDK (billing): opens no cashier; answers unpaid unless a test sets paid, then pays the order at its pay_url (the backend).
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alralin.nounsdk.proguard.core.CJPayCallBackCenter;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class TTCJPayUtils {
    public static final int CODE_PAID = 0;
    public static final int CODE_UNPAID = 1;

    private static final TTCJPayUtils INSTANCE = new TTCJPayUtils();
    private static volatile boolean paidForTest;

    private Map<String, String> requestParams;
    private TTCJPayObserver observer;

    public static TTCJPayUtils getInstance() {
        return INSTANCE;
    }

    /** A test's own call: when true the cashier pays each order at the backend. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * These setters drop their arguments here, and init does nothing, while the real SDK keeps
     * such values to set up its cashier; only the request params and the observer are stored, and
     * execute reads just those two.
     */
    public TTCJPayUtils setContext(Context context) { return this; }
    public TTCJPayUtils setAid(String aid) { return this; }
    public TTCJPayUtils setDid(String did) { return this; }
    public TTCJPayUtils setServerType(int type) { return this; }
    public TTCJPayUtils setBoeEnv(String env) { return this; }
    public TTCJPayUtils setMonitor(TTCJPayMonitor monitor) { return this; }
    public TTCJPayUtils setIsUsingGecko(boolean using) { return this; }
    public TTCJPayUtils setIsUsingTTNet(boolean using) { return this; }
    public TTCJPayUtils setRequestParams(Map<String, String> params) { this.requestParams = params; return this; }
    public TTCJPayUtils setRiskInfoParams(Map<String, String> params) { return this; }
    public TTCJPayUtils setObserver(TTCJPayObserver observer) { this.observer = observer; return this; }

    public void init() {
    }

    /** "Opens the cashier": the result reaches the observer later on the main thread. */
    public void execute() {
        final Map<String, String> params = requestParams == null ? new HashMap<String, String>() : requestParams;
        final TTCJPayObserver obs = observer;
        final boolean pay = paidForTest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TTCJPayResult result = new TTCJPayResult(pay && payAtBackend(params) ? CODE_PAID : CODE_UNPAID, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CJPayCallBackCenter.getInstance().setPayResult(result);
                        if (obs != null) {
                            obs.onPayCallback(result);
                        }
                    }
                });
            }
        }, "cjpay-cashier").start();
    }

    public void releaseAll() {
        requestParams = null;
        observer = null;
    }

    // POST {"trade_no"} to the order's pay_url, as the cashier does once the user has paid.
    private static boolean payAtBackend(Map<String, String> params) {
        String payUrl = params.get("pay_url");
        String tradeNo = params.get("trade_no");
        if (payUrl == null || tradeNo == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(payUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(new JSONObject().put("trade_no", tradeNo).toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return new JSONObject(body).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
