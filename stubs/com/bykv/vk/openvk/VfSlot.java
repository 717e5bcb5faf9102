// Stand-in for the OPPO-flavour Pangle ad request: holds what its Builder is given.
package com.bykv.vk.openvk;

public class VfSlot {
    public String codeId;
    public boolean supportDeepLink;
    public int adCount;
    public float expressWidth;
    public float expressHeight;
    public TTAdLoadType adLoadType;
    public String userData;

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        public Builder setUserData(String userData) {
            slot.userData = userData;
            return this;
        }

        /**
         * build hands out the builder's own slot, so later setter calls still change a slot
         * already built.
         */
        public VfSlot build() {
            return slot;
        }
    }
}
