/*
 * Creates the native driver and wraps each component it reports in a Java class picked by
 * reflection, stored under the component's name. Construction derives a class name and a getter
 * name from each reported name. getComponent looks the wrappers up, and destroy tears them down
 * before destroying the native driver, leaving both fields null.
 */
package com.baidu.ar.livedriversdk;


import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class LiveDriver {

    static {
        // Loads the native library when the class is first used, before the JNI calls the
        // constructor makes.
        System.loadLibrary("BaiduFaceARSDK");
    }

    private ILiveDriver liveDriver;

    private Map<String, LiveDriverComponent> components = new HashMap<>();

    public LiveDriver(String driverName) {
        liveDriver = LiveDriverSDKJava.CreateLiveDriver(driverName);
        loadComponents();
    }

    private boolean addComponent(String componentName, String componentJavaClassName,
            String getComponentMethodName) {
        try {
            // The wrapper class needs a public constructor taking IComponent. Any lookup,
            // invocation or cast failure lands in the catch, which prints it and returns false, so
            // that component is left out of the map.
            Constructor<?> constructor = Class.forName(componentJavaClassName)
                    .getConstructor(IComponent.class);
            IComponent innerComponent = (IComponent) liveDriver.getClass()
                    .getMethod(getComponentMethodName, String.class).invoke(liveDriver,
                    componentName);
            LiveDriverComponent component = (LiveDriverComponent) constructor.newInstance(innerComponent);
            components.put(componentName, component);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void loadComponents() {
        String componentPackageName = getClass().getPackage().getName();
        int componentCount = liveDriver.GetNumComponents();
        for (int i = 0; i < componentCount; i++) {
            String componentName = liveDriver.GetComponentName(i);
            // For a reported name such as Calibration, this gives
            // <package>.LiveDriverCalibrationComponent and the getter GetCalibrationComponent.
            String componentJavaClassName = componentPackageName + ".LiveDriver" + componentName +
                    "Component";
            String getComponentMethodName = "Get" + componentName + "Component";
            addComponent(componentName, componentJavaClassName, getComponentMethodName);
        }
    }

    /**
     * Release SDK resources
     */
    public void destroy() {
        // Components detach their native callbacks here, before the native driver is destroyed
        // below.
        for (String key : components.keySet()) {
            LiveDriverComponent component = components.get(key);
            component.destroy();
        }
        components.clear();
        components = null;
        LiveDriverSDKJava.DestroyLiveDriver(liveDriver);
        liveDriver = null;
    }

    /**
     * Get component by name
     *
     * @param componentName component name
     * @return live driver component
     */
    public LiveDriverComponent getComponent(String componentName) {
        // Returns null for names that failed to load or were never reported.
        if (this.components.containsKey(componentName)) {
            return this.components.get(componentName);
        }
        return null;
    }

    /**
     * Get ILiveDriver
     *
     * @return ILiveDriver
     */
    public ILiveDriver getLiveDriver() {
        return liveDriver;
    }

    /**
     * Get the version of the LiveDriver
     *
     * @return {@link java.lang.String}
     */
    public String getVersion() {
        return liveDriver.GetVersion();
    }
}
