// Stand-in for the CJPay SDK's H5 page parameters.
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import java.util.Map;

/**
 * Keeps only the url, title and extend params; the context, disable-history and enter-from setters
 * drop their arguments.
 */
public class H5ParamBuilder {
    private String url;
    private String title;
    private Map<String, String> extendParams;

    public H5ParamBuilder setContext(Context context) { return this; }
    public H5ParamBuilder setUrl(String url) { this.url = url; return this; }
    public H5ParamBuilder setTitle(String title) { this.title = title; return this; }
    public H5ParamBuilder setDisableH5History(boolean disable) { return this; }
    public H5ParamBuilder setEnterFrom(String enterFrom) { return this; }
    public H5ParamBuilder setExtendParams(Map<String, String> params) { this.extendParams = params; return this; }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public Map<String, String> getExtendParams() { return extendParams; }
}
