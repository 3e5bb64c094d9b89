/*
 * Entry point pair for the native driver. `CreateLiveDriver` wraps the returned pointer in an
 * `ILiveDriver` created with ownership false, and returns null when the native side returns 0.
 * `DestroyLiveDriver` hands the pointer back to be released.
 */
package com.baidu.ar.livedriversdk;

public class LiveDriverSDKJava implements LiveDriverSDKJavaConstants {

    public static ILiveDriver CreateLiveDriver(String configFileName) {
        long cPtr = LiveDriverSDKJavaJNI.CreateLiveDriver(configFileName);
        if (cPtr == 0) {
            return null;
        } else {
            return new ILiveDriver(cPtr, false);
        }
    }

    public static void DestroyLiveDriver(ILiveDriver instance) {
        LiveDriverSDKJavaJNI.DestroyLiveDriver(ILiveDriver.getCPtr(instance), instance);
    }

}
