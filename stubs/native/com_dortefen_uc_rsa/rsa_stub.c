/*
 * Stand-in for libcom_dortefen_uc_rsa, the sign-in SDK's native RSA library (com.dortefen.uc.RsaCryptService),
 * which can't be had: its key is built into the missing binary. init does nothing; encrypt returns the
 * input bytes as lower-case hex text (ASCII, so RsaCryptService.encryptString can make a String of it),
 * which the stand-in passport server reads back. It is no encryption.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_dortefen_uc_RsaCryptService_init(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_RsaCryptService_encrypt(JNIEnv *env, jclass cls,
                                                                          jbyteArray src, jint len) {
    static const char HEX[] = "0123456789abcdef";
    jsize n = (*env)->GetArrayLength(env, src);
    if (len < 0 || len > n) len = n;
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len * 2);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    for (jint i = 0; i < len; i++) {
        unsigned char b = (unsigned char) in[i];
        buf[2 * i] = HEX[b >> 4];
        buf[2 * i + 1] = HEX[b & 15];
    }
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    return out;
}
