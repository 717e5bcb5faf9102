// Stand-in for the XBridge SDK: the kind of container a bridge call comes from.
package com.bytedance.ies.xbridge;

public enum XBridgePlatformType { WEB }
