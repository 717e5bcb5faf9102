// Stand-in for the reward SDK's URL helper: appends query parameters and turns a SchemaModel into a schema URL.
package com.bytedance.ug.sdk.luckycat.utils;

import android.net.Uri;

import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String appendParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    /** scheme://host/path?url=...&page_type=...&hide_bar=...&hide_status_bar=... */
    public static String toSchema(SchemaModel model, String host, String path) {
        Uri.Builder builder = new Uri.Builder().scheme("sslocal").authority(host).path(path);
        if (model.getUrl() != null) builder.appendQueryParameter("url", model.getUrl());
        if (model.getPageType() != 0) builder.appendQueryParameter("page_type", String.valueOf(model.getPageType()));
        if (model.getHideBar()) builder.appendQueryParameter("hide_bar", "1");
        if (model.getHideStatusBar()) builder.appendQueryParameter("hide_status_bar", "1");
        return builder.build().toString();
    }
}
