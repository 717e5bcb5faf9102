// Stand-in for the OPPO-flavour Pangle ad load type.
package com.bykv.vk.openvk;

public enum TTAdLoadType {
    LOAD
}
