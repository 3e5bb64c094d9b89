/*
 * Runs OpenGL ES 2 work on one background HandlerThread that owns an offscreen EGL context bound
 * to a 2x2 pbuffer surface. The constructor starts the thread and waits up to 4 seconds for the
 * INIT message to set up EGL there; if setup throws, the wait just times out. queueEvent adds
 * Runnables to a shared list and drains them one per DRAIN_EVENTS message, so other messages can
 * run between events. release posts RELEASE, which runs what is left in the list, tears down EGL
 * and quits the looper, so no events run after it.
 */
package com.zenvelor.editor.export;

import android.opengl.EGL14;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;


import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlThread {
    /**
     * Asks only for ES2 rendering and 8-bit red, green and blue, so configs with any alpha, depth
     * or stencil size can match.
     */
    private static final int[] CONFIG_SPEC = new int[]{EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_NONE};

    public static final boolean hasSurfaceTextureRelease;
    static {
        // Checked once when the class loads; it is true only on API 14 or later when
        // SurfaceTexture declares a release() method of its own.
        hasSurfaceTextureRelease = Build.VERSION.SDK_INT >= 14 && hasMethod("android.graphics.SurfaceTexture", "release");
    }

    /**
     * Catching Throwable turns a missing class, missing method or linkage error into false;
     * getDeclaredMethod sees only methods declared on that class itself, and no parameters means
     * the no-argument form.
     */
    private static boolean hasMethod(String className, String methodName, Class<?> ... parameters) {
        try {
            Class<?> cls = Class.forName(className);
            cls.getDeclaredMethod(methodName, parameters);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private HandlerThread handlerThread;
    private GlHandler handler;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EGLConfig eglConfig;

    /**
     * Shared by INIT and RUN_AND_WAIT: the handler opens it when a message finishes, which lets
     * postAndWait return.
     */
    private ConditionVariable blockCondition = new ConditionVariable();

    /**
     * Guarded by its own monitor, because callers add from any thread while the GL thread removes.
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<>();
    /**
     * Read and cleared on the GL thread by RUN_AND_WAIT; volatile so a value set on another thread
     * is seen there.
     */
    volatile Runnable pendingTask;

    public GlThread(String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();

        handler = new GlHandler(handlerThread.getLooper());
        // Blocks the creating thread so EGL is set up before the constructor returns, unless the
        // 4-second wait runs out.
        handler.postAndWait(GlHandler.INIT);
    }

    public void queueEvent(Runnable r) {
        synchronized (eventQueue) {
            eventQueue.add(r);
        }
        // The check and the send are not atomic, so two drain messages can be queued; that does no
        // harm, since a drain that finds the list empty does nothing.
        if (!handler.hasMessages(GlHandler.DRAIN_EVENTS)) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(GlHandler.DRAIN_EVENTS));
        }
    }

    /**
     * Runs the events still queued, then frees the EGL surface and context and ends the thread.
     */
    public void release() {
        handler.sendEmptyMessage(GlHandler.RELEASE);
    }

    private class GlHandler extends Handler {
        private static final int INIT = 0;
        private static final int RELEASE = 4;
        private static final int RUN_AND_WAIT = 1001;
        private static final int DRAIN_EVENTS = 1000;

        public GlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT:
                    initEgl();
                    blockCondition.open();
                    break;
                // Clearing the task after it runs, even when it throws, stops a later RUN_AND_WAIT
                // from running it again.
                case RUN_AND_WAIT:
                    if (pendingTask != null) {
                        try {
                            pendingTask.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pendingTask = null;
                    }
                    blockCondition.open();
                    break;
                case DRAIN_EVENTS:
                    drainOneEvent();
                    break;
                case RELEASE:
                    releaseEgl();
                    break;
            }
        }

        /**
         * Takes one Runnable under the lock but runs it outside it, so queueEvent callers are not
         * blocked during GL work; a failing event is logged and the drain goes on.
         */
        private void drainOneEvent() {
            Runnable r = null;
            synchronized (eventQueue) {
                if (!eventQueue.isEmpty()) {
                    r = eventQueue.remove(0);
                }
            }
            if (r != null) {
                try {
                    r.run();
                } catch (Exception e) {
                    Log.e("FilterRenderer", e.toString());
                    e.printStackTrace();
                } finally {
                    // Reposts at the back of the queue, so pending RUN_AND_WAIT or RELEASE
                    // messages run between events; the chain stops once a drain finds nothing.
                    if (!handler.hasMessages(DRAIN_EVENTS)) {
                        handler.sendEmptyMessage(DRAIN_EVENTS);
                    }
                }
            }
        }

        private void initEgl() {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }
            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException("eglInitialize failed");
            }
            Log.v("FilterRenderer", "EGL version: " + version[0] + "." + version[1]);

            eglConfig = chooseConfig(egl, eglDisplay);

            // The client version 2 attribute matches the ES2 bit in CONFIG_SPEC.
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});

            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("failed to createContext");
            }
            try {
                eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{EGL10.EGL_WIDTH, 2, EGL10.EGL_HEIGHT, 2, EGL10.EGL_NONE});
            } catch (UnsupportedOperationException e) {
                throw new RuntimeException("failed to createWindowSurface");
            }

            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("failed to createWindowSurface");
            }

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("failed to eglMakeCurrent");
            }
        }

        private void releaseEgl() {
            // Holding the lock while running the rest means a queueEvent call from another thread
            // waits until the list is empty.
            synchronized (eventQueue) {
                while (!eventQueue.isEmpty()) {
                    Runnable r = eventQueue.remove(0);
                    try {
                        r.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            // EGL frees a surface or context still current only once it is unbound, so this call
            // completes the destroys above.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
            eglContext = null;
            eglSurface = null;
            handlerThread.quit();
        }

        public void postAndWait(int msgId) {
            // Closing before sending keeps an open left from an earlier message from letting block
            // return at once; block gives up after 4000 ms without telling the caller.
            blockCondition.close();
            sendEmptyMessage(msgId);
            blockCondition.block(4000);
        }
    }

    private static EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] len = new int[1];
        // The first call passes no array and only writes the number of matches into len; the
        // second fills an array of that size, and the first entry is used.
        if (!egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, len)) {
            throw new RuntimeException("failed to eglMakeCurrent");
        }
        int total = len[0];
        if (total <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[total];
        if (!egl.eglChooseConfig(display, CONFIG_SPEC, configs, total, len)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        return configs[0];
    }
}
