// Stand-in for the APM SDK's native crash module; its presence is what ApmHelper looks for.
package com.apm.insight.nativecrash;

public class NativeImpl {
}
