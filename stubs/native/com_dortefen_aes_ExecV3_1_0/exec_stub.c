/*
 * Stand-in for libcom_dortefen_aes_ExecV3_1_0, the native AES library behind com.dortefen.uc.Exec, which
 * can't be had (its keys are built into the missing binary). Each pair of calls is a plain reversible
 * transform: the data XOR-ed with a key stream taken from the source id or the business string. It is
 * no AES. getApkState (the library's own package check) is left out: nothing calls it.
 */
#include <jni.h>
#include <string.h>

static jbyteArray xor_with(JNIEnv *env, jbyteArray data, jint len, const unsigned char *key, jsize keylen) {
    jsize n = (*env)->GetArrayLength(env, data);
    if (len < 0 || len > n) len = n;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    for (jint i = 0; i < len; i++) {
        buf[i] = (jbyte) ((unsigned char) in[i] ^ (keylen > 0 ? key[i % keylen] : 0x5a) ^ (unsigned char) (i * 31));
    }
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return out;
}

static jbyteArray xor_id(JNIEnv *env, jbyteArray data, jint sourceId) {
    unsigned char key[4];
    key[0] = (unsigned char) (sourceId >> 24);
    key[1] = (unsigned char) (sourceId >> 16);
    key[2] = (unsigned char) (sourceId >> 8);
    key[3] = (unsigned char) sourceId;
    return xor_with(env, data, -1, key, 4);
}

static jbyteArray xor_business(JNIEnv *env, jbyteArray data, jint len, jbyteArray business) {
    jsize keylen = business == NULL ? 0 : (*env)->GetArrayLength(env, business);
    unsigned char key[256];
    if (keylen > 256) keylen = 256;
    if (keylen > 0) (*env)->GetByteArrayRegion(env, business, 0, keylen, (jbyte *) key);
    return xor_with(env, data, len, key, keylen);
}

JNIEXPORT void JNICALL Java_com_dortefen_uc_Exec_init(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_encryptLoginData(JNIEnv *env, jclass cls, jbyteArray d, jint id) {
    return xor_id(env, d, id);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_decryptLoginData(JNIEnv *env, jclass cls, jbyteArray d, jint id) {
    return xor_id(env, d, id);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_encryptPhoneData(JNIEnv *env, jclass cls, jbyteArray d, jint id) {
    return xor_id(env, d, id ^ 0x7068);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_decryptPhoneData(JNIEnv *env, jclass cls, jbyteArray d, jint id) {
    return xor_id(env, d, id ^ 0x7068);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_encryptData(JNIEnv *env, jclass cls, jbyteArray d, jint len,
                                                                  jbyteArray business) {
    return xor_business(env, d, len, business);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_uc_Exec_decryptData(JNIEnv *env, jclass cls, jbyteArray d, jint len,
                                                                  jbyteArray business) {
    return xor_business(env, d, len, business);
}

/* The length of the data encryptData returns for value input bytes. */
JNIEXPORT jint JNICALL Java_com_dortefen_uc_Exec_encryptBound(JNIEnv *env, jclass cls, jint value) {
    return value;
}
