/*
 * Stand-in for the account service's native library vivo_account_wave, which is not to be had
 * here. waveStringNet gives a 64-bit value computed from the string it is given (FNV-1a over its
 * UTF-8 bytes), so equal strings sign alike and different ones differ.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jlong JNICALL Java_com_vivo_md5_Wave_waveStringNet(JNIEnv *env, jclass clazz,
                                                            jobject context, jstring source) {
    uint64_t hash = 1469598103934665603ULL;
    if (source == NULL) {
        return (jlong) hash;
    }
    const char *chars = (*env)->GetStringUTFChars(env, source, NULL);
    for (const unsigned char *p = (const unsigned char *) chars; *p != 0; p++) {
        hash ^= *p;
        hash *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, source, chars);
    return (jlong) hash;
}
