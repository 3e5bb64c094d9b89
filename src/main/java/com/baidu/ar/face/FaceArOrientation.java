/*
 * Turns a sensor rotation reading and the previously reported orientation into a rotation in
 * degrees, with hysteresis near quadrant edges. getRotation maps the current degree to an
 * Orientation. resolveOrientation then tries an exact ±10-degree window, keeps the current
 * orientation if it borders the sensor's quadrant, and otherwise falls back to 90-degree sectors.
 * The chosen orientation's degree is mirrored for the back camera.
 */
package com.baidu.ar.face;

public class FaceArOrientation {

    public static int getRotation(int sensorRotation, int orientation, boolean facingFront) {
        int rotation = resolveOrientation(sensorRotation, Orientation.fromDegree(orientation))
                .getDegree();
        // The back camera mirrors the angle: 90 becomes 270, 180 stays 180, and the modulo keeps 0
        // at 0 instead of 360.
        return facingFront ? rotation : (360 - rotation) % 360;
    }

    /**
     * 解析当前方向
     * 
     * @param sensorRotation 传感器的角度 0-359
     * @param current 当前方向
     * @return 解析后的方向
     */
    private static Orientation resolveOrientation(int sensorRotation, Orientation current) {

        // Within 10 degrees of an axis the sensor decides alone, whatever the current orientation
        // is.
        Orientation resolved = getExactOrientation(sensorRotation);

        if (null != resolved) {
            return resolved;
        }

        // 根据传感器角度获得两个候选方向
        Orientation[] candidates = getOrientationCandidates(sensorRotation);

        // Keeping a bordering orientation is the hysteresis: at sensor 50 with current PORTRAIT
        // the candidates are PORTRAIT and LANDSCAPE_REVERSE, so PORTRAIT (90) stays rather than
        // flipping at the 45 boundary.
        if (current == candidates[0]) {

            return current;

        } else if (current == candidates[1]) {

            return current;
        }

        // 如果不是上面的两个方向则回退到按角度区间划分的粗略方向
        // 已知该方向： 0 = T, 90 = R, 180 = RT, 270 = L
        return getCoarseOrientation(sensorRotation);

    }

    /**
     * Exact multiples of 90 and values outside 0..359 land in the last pair; the multiples never
     * arrive from resolveOrientation because getExactOrientation handles them first.
     */
    private static Orientation[] getOrientationCandidates(int sensorRotation) {
        Orientation[] candidates = new Orientation[2];

        if (sensorRotation > 0 && sensorRotation < 90) { // T->R (0->90)
            candidates[0] = Orientation.PORTRAIT;
            candidates[1] = Orientation.LANDSCAPE_REVERSE;
        } else if (sensorRotation > 90 && sensorRotation < 180) { // R->RT (90->180)
            candidates[0] = Orientation.LANDSCAPE_REVERSE;
            candidates[1] = Orientation.PORTRAIT_REVERSE;
        } else if (sensorRotation > 180 && sensorRotation < 270) { // RT->L (180->270)
            candidates[0] = Orientation.PORTRAIT_REVERSE;
            candidates[1] = Orientation.LANDSCAPE;
        } else {// L->T (270->359-0-1-2-3...)
            candidates[0] = Orientation.LANDSCAPE;
            candidates[1] = Orientation.PORTRAIT;
        }

        return candidates;
    }

    private static Orientation getCoarseOrientation(int sensorRotation) {
        // Sectors are centred on each axis; boundaries 45 and 315 give PORTRAIT, 135 and 225 give
        // PORTRAIT_REVERSE, and the final else only catches readings outside 0..359.
        if ((sensorRotation >= 0 && sensorRotation <= 45) || (sensorRotation >= 315 && sensorRotation < 360)) {
            return Orientation.PORTRAIT;
        } else if (sensorRotation > 45 && sensorRotation < 135) {
            return Orientation.LANDSCAPE_REVERSE;
        } else if (sensorRotation >= 135 && sensorRotation <= 225) {
            return Orientation.PORTRAIT_REVERSE;
        } else if (sensorRotation > 225 && sensorRotation < 315) {
            return Orientation.LANDSCAPE;
        } else {
            return Orientation.PORTRAIT;
        }
    }

    /**
     * Null means no window matched, for example at 30, and sends the caller on to the candidate
     * check.
     */
    private static Orientation getExactOrientation(int sensorRotation) {

        if ((sensorRotation >= 0 && sensorRotation <= 10) || (sensorRotation >= 350 && sensorRotation <= 359)) {
            return Orientation.PORTRAIT;
        }
        if (sensorRotation >= 80 && sensorRotation <= 100) {
            return Orientation.LANDSCAPE_REVERSE;
        }
        if (sensorRotation >= 170 && sensorRotation <= 190) {
            return Orientation.PORTRAIT_REVERSE;
        }
        if (sensorRotation >= 260 && sensorRotation <= 280) {
            return Orientation.LANDSCAPE;
        }

        return null;
    }

    public enum Orientation {
        UNKNOWN(-1), LANDSCAPE(0), PORTRAIT(90), LANDSCAPE_REVERSE(180), PORTRAIT_REVERSE(270);

        private int mDegree;

        Orientation(int degree) {
            mDegree = degree;
        }

        public int getDegree() {
            return mDegree;
        }

        /**
         * Only 0, 90, 180 and 270 map to a real orientation; any other degree gives UNKNOWN, which
         * matches no candidate and so forces the sector result.
         */
        public static Orientation fromDegree(int degree) {
            if (degree == Orientation.PORTRAIT.getDegree()) {
                return Orientation.PORTRAIT;
            } else if (degree == Orientation.PORTRAIT_REVERSE.getDegree()) {
                return Orientation.PORTRAIT_REVERSE;
            } else if (degree == Orientation.LANDSCAPE.getDegree()) {
                return Orientation.LANDSCAPE;
            } else if (degree == Orientation.LANDSCAPE_REVERSE.getDegree()) {
                return Orientation.LANDSCAPE_REVERSE;
            } else {
                return Orientation.UNKNOWN;
            }
        }
    }
}
