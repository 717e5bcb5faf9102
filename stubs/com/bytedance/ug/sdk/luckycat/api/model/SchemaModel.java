// Stand-in for the reward SDK's page request: the url to open and how the page is shown; the options nothing here reads are taken and dropped.
package com.bytedance.ug.sdk.luckycat.api.model;

import java.util.List;

public class SchemaModel {
    private String url;
    private boolean hideBar;
    private boolean hideStatusBar;
    private int pageType;

    public String getUrl() {
        return url;
    }

    public boolean getHideBar() {
        return hideBar;
    }

    public boolean getHideStatusBar() {
        return hideStatusBar;
    }

    public int getPageType() {
        return pageType;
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
            return this;
        }

        public Builder setBackButtonColor(boolean backButtonColor) {
            return this;
        }

        public Builder setPageType(int pageType) {
            model.pageType = pageType;
            return this;
        }

        public Builder setAdditionalMethods(List<? extends Class<?>> methods) {
            return this;
        }

        public SchemaModel build() {
            return model;
        }
    }
}
