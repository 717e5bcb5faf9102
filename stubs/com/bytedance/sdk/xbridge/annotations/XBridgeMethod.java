// Stand-in for the XBridge annotations: names the page method a bridge class answers.
package com.bytedance.sdk.xbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XBridgeMethod {
    String name();
}
