package com.dortefen.guchejia.ai.tensor;

/**
 * Settings of the car recognition: which detector kind the model is (it sets the confidence the
 * album screen asks for) and whether a picked picture is cropped to a square first.
 */
public class AiConstants {

    public enum DetectorMode { TF_OD_API, MULTIBOX, YOLO }

    public static final DetectorMode MODE = DetectorMode.TF_OD_API;

    public static final boolean NEED_CUT = false;
}
