/*
 * Adjusts Camera.Parameters for video recording, with overrides for specific device models chosen
 * by Build.MODEL. Vendor parameter keys are written only when ConfigHolder reports support for
 * them. Most methods only change the passed params, so the caller must apply them with
 * Camera.setParameters; autoFocusMode and videoFocusMode apply them themselves.
 * setFocusModeForCamera records its choice in the static focusMode.
 */
package com.zenvelor.capture;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CamcorderUtil {

    private static final String TAG = "CamcorderUtil";
    /**
     * The mode last chosen by the fallback chain in setFocusModeForCamera. It is null until then,
     * is unchanged when no listed mode is supported, and is shared by all cameras.
     */
    public static String focusMode;

    public static boolean isLitePhone() {
        return false;
    }

    /**
     * Returns a fixed 640x480 for one model and null otherwise, null meaning there is no manual
     * size.
     */
    public static int[] getSupportVideoSizeManual() {

        if (Build.MODEL.equals("M030")) {
            int[] videoSize = new int[2];
            videoSize[0] = 640;
            videoSize[1] = 480;
            return videoSize;
        }

        return null;
    }

    public static boolean supportFlash() {
        if (Build.MODEL.equals("GT-I9100G")) {
            return false;
        }

        return true;
    }

    /**
     * One model gets the 480p profile; every other model gets QUALITY_HIGH for the default camera.
     */
    public static CamcorderProfile getSupportCamcorderProfile() {
        if (Build.MODEL.contains("MT887")) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }
        return CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
    }

    private static boolean isSupported(String value, List<String> supported) {
        // A null list counts as supporting nothing.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Needs an exact width and height match; for example, 1280x720 matches a 1280x720 entry but
     * not a 720x1280 one.
     */
    public static boolean isSizeSupported(int width,
                                          int height,
                                          List<Camera.Size> supported) {
        if (supported == null) {
            return false;
        }
        for (Camera.Size size : supported) {
            if (size.width == width && size.height == height) {
                return true;
            }
        }
        return false;
    }

    public static void setVideoMode(Camera.Parameters params, boolean isVideo) {
        // The two key spellings are checked separately, so a device reporting both gets both keys.
        if (params != null && ConfigHolder.getInstance().supportsCamMode()) {
            params.set("cam_mode", isVideo ? "1" : "0");
        }
        if (params != null && ConfigHolder.getInstance().supportsCamModeDash()) {
            params.set("cam-mode", isVideo ? "1" : "0");
        }
    }

    public static void setEarlyVideoSize(Camera.Parameters params, CamcorderProfile profile) {
        if (params == null || profile == null) {
            return;
        }
        if (ConfigHolder.getInstance().supportsEarlyVideoSize()) {
            // For example, a 1280x720 profile writes "1280x720".
            String videoSize = profile.videoFrameWidth + "x" + profile.videoFrameHeight;
            params.set("video-size", videoSize);
        }
    }

    public static void setFocusModeForCamera(Camera.Parameters params) {
        // Unlike the other helpers, this reads params without a null check.
        final List<String> supportedFocus = params.getSupportedFocusModes();
        // Sets continuous-picture first; the chain below may then replace it. Listed models keep
        // continuous-picture, while others prefer continuous-video and then auto. Only the chain
        // records focusMode.
        if (isSupported(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, supportedFocus)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if ((Build.MODEL.startsWith("GT-I950")
                || Build.MODEL.endsWith("SCH-I959")
                || Build.MODEL.endsWith("MEIZU MX3"))
                && isSupported(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, supportedFocus)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (isSupported(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, supportedFocus)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (isSupported(
                Camera.Parameters.FOCUS_MODE_AUTO, supportedFocus)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
    }

    // 设置自动对焦模式
    public static void autoFocusMode(Camera camera, Camera.Parameters parameter){
        // params is changed even if applying it fails; failures are printed and swallowed.
        if(camera==null||parameter==null)return;
        parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        try{
            camera.setParameters(parameter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void videoFocusMode(Camera camera, Camera.Parameters parameter){
        if(camera==null||parameter==null)return;
        parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        try{
            camera.setParameters(parameter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWhiteBalance(Camera.Parameters params) {
        if (params == null) return;
        if (isSupported(
                params.WHITE_BALANCE_AUTO, params.getSupportedWhiteBalance())) {
            params.setWhiteBalance(params.WHITE_BALANCE_AUTO);
        }
    }

    // 防抖处理
    @SuppressLint("NewApi")
    public static void setVideoStabilization(Camera.Parameters params) {
        if (params == null) return;
        // Only the exact string "true" enables stabilization; a missing key leaves params
        // unchanged.
        if ("true".equals(params.get("video-stabilization-supported"))) {
            params.set("video-stabilization", "true");
        }
    }

    public static void dumpParameters(Camera.Parameters params) {
        if (params == null) return;
        // flatten gives "key=value" entries joined by ";"; the TreeSet sorts them and drops
        // duplicates.
        String flattened = params.flatten();
        Set<String> set = new TreeSet<>();
        set.addAll(Arrays.asList(flattened.split(";")));
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()) {
            String string = iterator.next();
            // When adding the next entry would pass 2044 characters, the builder starts over and
            // the earlier text is discarded.
            if ((builder.length() + string.length()) > 2044) {
                builder = new StringBuilder();
            }

            builder.append(string);
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
    }


}
