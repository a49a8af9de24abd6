/*
 * Stand-in for libreg_jni, the JNI bridge between 007's win32.reg.Registry and the Windows
 * registry. There is no registry here: every native method is handed, by a JNI static call, to
 * the Java registry stand-in com.melbevan.stubs.j2534.SimulatedRegistry. The root key enum is
 * turned into its HKEY value with ROOT_KEY.getValue().
 */
#include <jni.h>
#include <stddef.h>

#define SIM "com/melbevan/stubs/j2534/SimulatedRegistry"
#define FN(name) Java_com_melbevan_etis_runtime_j2534_win32_reg_Registry_##name

static jclass simClass(JNIEnv *env) {
    static jclass cls = NULL;
    if (cls == NULL) {
        jclass local = (*env)->FindClass(env, SIM);
        if (local == NULL) return NULL;
        cls = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return cls;
}

static jmethodID sim(JNIEnv *env, const char *name, const char *sig) {
    jclass cls = simClass(env);
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

/* ERROR_INVALID_HANDLE, for calls that cannot reach the registry stand-in */
#define FAILED 6

JNIEXPORT jlongArray JNICALL FN(_1openKey)(JNIEnv *env, jclass cls, jobject rootKey, jstring subKeyPath) {
    if (rootKey == NULL) return NULL;
    jmethodID getValue = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, rootKey), "getValue", "()J");
    if (getValue == NULL) return NULL;
    jlong root = (*env)->CallLongMethod(env, rootKey, getValue);
    jmethodID m = sim(env, "openKey", "(JLjava/lang/String;)[J");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, simClass(env), m, root, subKeyPath);
}

JNIEXPORT jlongArray JNICALL FN(_1openSubKey)(JNIEnv *env, jclass cls, jobject hKey, jstring subKeyPath) {
    jmethodID m = sim(env, "openSubKey", "(Ljava/lang/Long;Ljava/lang/String;)[J");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, simClass(env), m, hKey, subKeyPath);
}

JNIEXPORT jlong JNICALL FN(_1closeKey)(JNIEnv *env, jclass cls, jobject hKey) {
    jmethodID m = sim(env, "closeKey", "(Ljava/lang/Long;)J");
    return m == NULL ? FAILED : (*env)->CallStaticLongMethod(env, simClass(env), m, hKey);
}

JNIEXPORT jlong JNICALL FN(_1getSubKeyNames)(JNIEnv *env, jclass cls, jobject hKey, jobject names) {
    jmethodID m = sim(env, "getSubKeyNames", "(Ljava/lang/Long;Ljava/util/List;)J");
    return m == NULL ? FAILED : (*env)->CallStaticLongMethod(env, simClass(env), m, hKey, names);
}

JNIEXPORT jlong JNICALL FN(_1getKeyValueNames)(JNIEnv *env, jclass cls, jobject hKey, jobject names) {
    jmethodID m = sim(env, "getKeyValueNames", "(Ljava/lang/Long;Ljava/util/List;)J");
    return m == NULL ? FAILED : (*env)->CallStaticLongMethod(env, simClass(env), m, hKey, names);
}

JNIEXPORT jobjectArray JNICALL FN(_1getKeyValue)(JNIEnv *env, jclass cls, jobject hKey, jstring valueName) {
    jmethodID m = sim(env, "getKeyValue", "(Ljava/lang/Long;Ljava/lang/String;)[Ljava/lang/Object;");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, simClass(env), m, hKey, valueName);
}

JNIEXPORT jlong JNICALL FN(_1getKeyValues)(JNIEnv *env, jclass cls, jobject hKey, jobject values) {
    jmethodID m = sim(env, "getKeyValues", "(Ljava/lang/Long;Ljava/util/Map;)J");
    return m == NULL ? FAILED : (*env)->CallStaticLongMethod(env, simClass(env), m, hKey, values);
}
