// Stand-in for the reward SDK's page request: the url to open and how the page is shown.
package com.bytedance.ug.sdk.luckycat.api.model;

import java.util.ArrayList;
import java.util.List;

public class SchemaModel {
    private String url;
    private boolean hideBar;
    private boolean hideStatusBar;
    private boolean needEncode = true;
    private boolean backButtonColor;
    private int pageType;
    private List<Class<?>> additionalMethods = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public boolean getHideBar() {
        return hideBar;
    }

    public boolean getHideStatusBar() {
        return hideStatusBar;
    }

    public boolean getNeedEncode() {
        return needEncode;
    }

    public int getPageType() {
        return pageType;
    }

    public List<Class<?>> getAdditionalMethods() {
        return additionalMethods;
    }

    public static class Builder {
        private final SchemaModel model = new SchemaModel();

        public Builder setUrl(String url) {
            model.url = url;
            return this;
        }

        public Builder setHideBar(boolean hideBar) {
            model.hideBar = hideBar;
            return this;
        }

        public Builder setHideStatusBar(boolean hideStatusBar) {
            model.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder setNeedEncode(boolean needEncode) {
            model.needEncode = needEncode;
            return this;
        }

        public Builder setBackButtonColor(boolean backButtonColor) {
            model.backButtonColor = backButtonColor;
            return this;
        }

        public Builder setPageType(int pageType) {
            model.pageType = pageType;
            return this;
        }

        public Builder setAdditionalMethods(List<? extends Class<?>> methods) {
            model.additionalMethods = new ArrayList<>(methods);
            return this;
        }

        public SchemaModel build() {
            return model;
        }
    }
}
