/*
 * Java handle to a native string vector. It holds a native pointer plus a flag saying whether this
 * object owns it, and every accessor forwards the pointer to a JNI call. Public constructors
 * create an owned vector; the protected one adopts an existing pointer with the given ownership.
 * `delete`, also run by `finalize`, frees the native vector only when owned and zeroes the
 * pointer, so later calls to it do nothing.
 */
package com.baidu.ar.livedriversdk;

public class StrVector {
    /**
     * Cleared by `delete` before the native free, so the vector is freed at most once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public StrVector() {
        this(LiveDriverSDKJavaJNI.new_StrVector__SWIG_0(), true);
    }

    public StrVector(long size) {
        this(LiveDriverSDKJavaJNI.new_StrVector__SWIG_1(size), true);
    }

    protected StrVector(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Lets JNI calls accept a null vector, which maps to pointer 0.
     */
    protected static long getCPtr(StrVector obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void add(String x) {
        LiveDriverSDKJavaJNI.StrVector_add(swigCPtr, this, x);
    }

    public long capacity() {
        return LiveDriverSDKJavaJNI.StrVector_capacity(swigCPtr, this);
    }

    public void clear() {
        LiveDriverSDKJavaJNI.StrVector_clear(swigCPtr, this);
    }

    /**
     * Synchronized so an explicit call and `finalize` cannot both free the vector; a borrowed
     * pointer is only zeroed, not freed.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_StrVector(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

    public String get(int i) {
        return LiveDriverSDKJavaJNI.StrVector_get(swigCPtr, this, i);
    }

    public boolean isEmpty() {
        return LiveDriverSDKJavaJNI.StrVector_isEmpty(swigCPtr, this);
    }

    public void reserve(long n) {
        LiveDriverSDKJavaJNI.StrVector_reserve(swigCPtr, this, n);
    }

    public void set(int i, String val) {
        LiveDriverSDKJavaJNI.StrVector_set(swigCPtr, this, i, val);
    }

    public long size() {
        return LiveDriverSDKJavaJNI.StrVector_size(swigCPtr, this);
    }

}
