// Stand-in for the Pangrowth reward SDK's red-packet config: holds what its Builder is given.
package com.bytedance.pangrowth.reward.api;

import android.widget.ImageView;

import com.bytedance.pangrowth.reward.IAppConfig;
import com.bytedance.pangrowth.reward.api.login.IAccountService;

import java.util.Map;

public class RedConfig {
    public Object redPacketConfig;
    public IAppConfig appConfig;
    public Object privacyConfig;
    public Object luckyCatCommonAdConfig;
    public boolean isNeedPrecreate;
    public Object pushCallback;
    public AbsRedPackageFunc catFunction;
    public IAccountService accountService;
    public ImageLoader imageLoader;
    public Map<String, Object> debugSettings;

    public interface ImageLoader {
        void loadImage(String url, ImageView imageView);
    }

    public static class Builder {
        private final RedConfig config = new RedConfig();

        public Builder redPacketConfig(Object value) {
            config.redPacketConfig = value;
            return this;
        }

        public Builder appConfig(IAppConfig value) {
            config.appConfig = value;
            return this;
        }

        public Builder privacyConfig(Object value) {
            config.privacyConfig = value;
            return this;
        }

        /**
         * The hooks are stored in catFunction, not in a field named after this setter.
         */
        public Builder redPackageFunction(AbsRedPackageFunc value) {
            config.catFunction = value;
            return this;
        }

        public Builder setLuckyCatCommonAdConfig(Object value) {
            config.luckyCatCommonAdConfig = value;
            return this;
        }

        public Builder accountService(IAccountService value) {
            config.accountService = value;
            return this;
        }

        public Builder isNeedPrecreate(boolean value) {
            config.isNeedPrecreate = value;
            return this;
        }

        public Builder setLuckyCatImageLoader(ImageLoader value) {
            config.imageLoader = value;
            return this;
        }

        public Builder setPushCallback(Object value) {
            config.pushCallback = value;
            return this;
        }

        public Builder debugSettings(Map<String, Object> value) {
            config.debugSettings = value;
            return this;
        }

        /**
         * build returns the builder's own config, so setters called afterwards still change a
         * config already built.
         */
        public RedConfig build() {
            return config;
        }
    }
}
