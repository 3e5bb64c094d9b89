package com.zenvelor.mediarecorder;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IUnProguard;

/**
 * mediarecorder注册器。
 *
 */
public class MediaRecorderGeneratorRegister implements IUnProguard {

    // 在此类中注册 录制者
    public static void register() {
        // Any exception from registration goes to printStackTrace and is swallowed, so register() never
        // throws.
        try {

            // simplecrecorder的注册

            EntityGeneratorProtocol.registerGenerator(SimpleRecorder.NAME,new SimpleRecorder.SimpleRecorderGenerator());


            // simplecrecorder的注册结束


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
