/*
 * Stand-in for libvci_jni, the JNI bridge between 007's DllWrapper / DirectPeriodicMessageBuffer
 * and a J2534 vendor DLL. There is no pass-thru device here: every native method is handed, by a
 * JNI static call, to the method of the same name in the Java simulated device
 * com.melbevan.stubs.j2534.SimulatedPassThru. Where DllWrapper passes program objects
 * (ByteStructure, PassThruMsgImpl) the shim reads and fills them as a real bridge would.
 */
#include <jni.h>
#include <stddef.h>

#define SIM "com/melbevan/stubs/j2534/SimulatedPassThru"
#define FN(name) Java_com_melbevan_etis_runtime_j2534_win32_jni_DllWrapper_##name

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

/* Looks up a static method of the simulated device; NULL with a pending Java exception when missing. */
static jmethodID sim(JNIEnv *env, const char *name, const char *sig) {
    jclass cls = simClass(env);
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

#define CALL_OBJECT(name, sig, ...) \
    jmethodID m = sim(env, name, sig); \
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, simClass(env), m, __VA_ARGS__)
#define CALL_LONG(name, sig, ...) \
    jmethodID m = sim(env, name, sig); \
    return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, simClass(env), m, __VA_ARGS__)

JNIEXPORT jlongArray JNICALL FN(writeMessages)(JNIEnv *env, jobject self, jlong channel, jobject msgs,
        jlong numMsgs, jlong timeout, jint dll) {
    CALL_OBJECT("writeMessages", "(JLjava/nio/ByteBuffer;JJI)[J", channel, msgs, numMsgs, timeout, dll);
}

JNIEXPORT jlongArray JNICALL FN(readMessages)(JNIEnv *env, jobject self, jlong channel, jobject msgs,
        jlong offset, jlong maxMsgs, jlong timeout, jint dll) {
    CALL_OBJECT("readMessages", "(JLjava/nio/ByteBuffer;JJJI)[J", channel, msgs, offset, maxMsgs, timeout, dll);
}

JNIEXPORT jlongArray JNICALL FN(openDevice)(JNIEnv *env, jobject self, jstring name, jint dll) {
    CALL_OBJECT("openDevice", "(Ljava/lang/String;I)[J", name, dll);
}

JNIEXPORT jlong JNICALL FN(closeDevice)(JNIEnv *env, jobject self, jlong device, jint dll) {
    CALL_LONG("closeDevice", "(JI)J", device, dll);
}

JNIEXPORT jlongArray JNICALL FN(connect)(JNIEnv *env, jobject self, jlong device, jlong protocol, jlong flags,
        jlong baud, jint dll) {
    CALL_OBJECT("connect", "(JJJJI)[J", device, protocol, flags, baud, dll);
}

JNIEXPORT jlong JNICALL FN(disconnect)(JNIEnv *env, jobject self, jlong channel, jint dll) {
    CALL_LONG("disconnect", "(JI)J", channel, dll);
}

JNIEXPORT jlongArray JNICALL FN(startPeriodicMessages)(JNIEnv *env, jobject self, jlong channel, jobject msgs,
        jlong interval, jint dll) {
    CALL_OBJECT("startPeriodicMessages", "(JLjava/lang/Object;JI)[J", channel, msgs, interval, dll);
}

JNIEXPORT jlong JNICALL FN(stopPeriodicMessages)(JNIEnv *env, jobject self, jlong channel, jlong msgId, jint dll) {
    CALL_LONG("stopPeriodicMessages", "(JJI)J", channel, msgId, dll);
}

JNIEXPORT jlongArray JNICALL FN(startMessageFilter)(JNIEnv *env, jobject self, jlong channel, jlong type,
        jobject mask, jobject pattern, jobject flowControl, jint dll) {
    CALL_OBJECT("startMessageFilter", "(JJLjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;I)[J",
            channel, type, mask, pattern, flowControl, dll);
}

JNIEXPORT jlong JNICALL FN(stopMessageFilter)(JNIEnv *env, jobject self, jlong channel, jlong filterId, jint dll) {
    CALL_LONG("stopMessageFilter", "(JJI)J", channel, filterId, dll);
}

JNIEXPORT jlongArray JNICALL FN(controlIoctlBattery)(JNIEnv *env, jobject self, jlong id, jint dll) {
    CALL_OBJECT("controlIoctlBattery", "(JI)[J", id, dll);
}

JNIEXPORT jlongArray JNICALL FN(controlIoctlProgVoltage)(JNIEnv *env, jobject self, jlong id, jint dll) {
    CALL_OBJECT("controlIoctlProgVoltage", "(JI)[J", id, dll);
}

/* Reads the target address from byteFrame.getData(); the key bytes go into outFrame's data array. */
JNIEXPORT jlong JNICALL FN(controlIoctlFiveBaudInit)(JNIEnv *env, jobject self, jlong channel, jobject byteFrame,
        jobject outFrame, jint dll) {
    jobject in = NULL;
    if (byteFrame != NULL) {
        jclass c = (*env)->GetObjectClass(env, byteFrame);
        jmethodID getData = (*env)->GetMethodID(env, c, "getData", "()[B");
        if (getData == NULL) return 7; /* ERR_FAILED, exception pending */
        in = (*env)->CallObjectMethod(env, byteFrame, getData);
    }
    jmethodID m = sim(env, "fiveBaudInit", "(J[BI)[J");
    if (m == NULL) return 7;
    jlongArray result = (jlongArray) (*env)->CallStaticObjectMethod(env, simClass(env), m, channel, in, dll);
    if (result == NULL) return 7;
    jsize n = (*env)->GetArrayLength(env, result);
    if (n < 1) return 7;
    jlong values[8];
    if (n > 8) n = 8;
    (*env)->GetLongArrayRegion(env, result, 0, n, values);
    if (values[0] == 0 && outFrame != NULL && n > 1) {
        jbyte keyBytes[7];
        for (jsize i = 1; i < n; i++) keyBytes[i - 1] = (jbyte) values[i];
        jbyteArray data = (*env)->NewByteArray(env, n - 1);
        (*env)->SetByteArrayRegion(env, data, 0, n - 1, keyBytes);
        jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, outFrame), "data", "[B");
        if (f == NULL) return 7;
        (*env)->SetObjectField(env, outFrame, f, data);
    }
    return values[0];
}

JNIEXPORT jlong JNICALL FN(controlIoctlSetConfig)(JNIEnv *env, jobject self, jlong channel, jlong ioctl,
        jlongArray params, jint numItems, jint dll) {
    CALL_LONG("controlIoctlSetConfig", "(JJ[JII)J", channel, ioctl, params, numItems, dll);
}

JNIEXPORT jlongArray JNICALL FN(controlIoctlGetConfig)(JNIEnv *env, jobject self, jlong channel, jlong ioctl,
        jlongArray params, jint dll) {
    CALL_OBJECT("controlIoctlGetConfig", "(JJ[JI)[J", channel, ioctl, params, dll);
}

/* The raw PASSTHRU_MSG of a PassThruMsgImpl, as AbstractPassThruMsg.getRawMessage() gives it. */
static jobject rawMessage(JNIEnv *env, jobject msg) {
    if (msg == NULL) return NULL;
    jmethodID raw = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, msg), "getRawMessage", "()Ljava/nio/ByteBuffer;");
    return raw == NULL ? NULL : (*env)->CallObjectMethod(env, msg, raw);
}

JNIEXPORT jlong JNICALL FN(controlIoctlFastInit)(JNIEnv *env, jobject self, jlong channel, jobject inMsg,
        jobject outMsg, jint dll) {
    jobject in = rawMessage(env, inMsg);
    jobject out = rawMessage(env, outMsg);
    if ((*env)->ExceptionCheck(env)) return 7;
    CALL_LONG("fastInit", "(JLjava/nio/ByteBuffer;Ljava/nio/ByteBuffer;I)J", channel, in, out, dll);
}

JNIEXPORT jstring JNICALL FN(getLastError)(JNIEnv *env, jobject self, jint dll) {
    CALL_OBJECT("getLastError", "(I)Ljava/lang/String;", dll);
}

JNIEXPORT jlong JNICALL FN(setProgrammingVoltage)(JNIEnv *env, jobject self, jlong device, jlong pin,
        jlong voltage, jint dll) {
    CALL_LONG("setProgrammingVoltage", "(JJJI)J", device, pin, voltage, dll);
}

JNIEXPORT jobjectArray JNICALL FN(getInterfaceInfo)(JNIEnv *env, jobject self, jlong device, jlong infoType, jint dll) {
    CALL_OBJECT("getInterfaceInfo", "(JJI)[Ljava/lang/String;", device, infoType, dll);
}

JNIEXPORT jint JNICALL FN(setJ2534Dll)(JNIEnv *env, jobject self, jstring path) {
    jmethodID m = sim(env, "setJ2534Dll", "(Ljava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, simClass(env), m, path);
}

JNIEXPORT jboolean JNICALL FN(isBridge)(JNIEnv *env, jobject self, jint dll) {
    jmethodID m = sim(env, "isBridge", "(I)Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, simClass(env), m, dll);
}

JNIEXPORT jlong JNICALL FN(bridgeSetLibrary)(JNIEnv *env, jobject self, jint dll, jstring library) {
    CALL_LONG("bridgeSetLibrary", "(ILjava/lang/String;)J", dll, library);
}

JNIEXPORT jlong JNICALL FN(bridgeCloseLibrary)(JNIEnv *env, jobject self, jint dll) {
    CALL_LONG("bridgeCloseLibrary", "(I)J", dll);
}

JNIEXPORT void JNICALL FN(unloadJ2534Dll)(JNIEnv *env, jobject self, jint dll) {
    jmethodID m = sim(env, "unloadJ2534Dll", "(I)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, simClass(env), m, dll);
}

JNIEXPORT jlong JNICALL FN(clear)(JNIEnv *env, jobject self, jlong id, jlong ioctl, jint dll) {
    CALL_LONG("clear", "(JJI)J", id, ioctl, dll);
}

JNIEXPORT jint JNICALL FN(setCount)(JNIEnv *env, jobject self, jint index, jint count) {
    jmethodID m = sim(env, "setCount", "(II)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, simClass(env), m, index, count);
}

JNIEXPORT jint JNICALL FN(setCount2)(JNIEnv *env, jobject self, jint index, jint count) {
    jmethodID m = sim(env, "setCount2", "(II)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, simClass(env), m, index, count);
}

/* DirectPeriodicMessageBuffer */

JNIEXPORT jobject JNICALL Java_com_melbevan_etis_runtime_j2534_win32_jni_DirectPeriodicMessageBuffer_getNativePeriodicBuffer(
        JNIEnv *env, jclass cls, jint size) {
    CALL_OBJECT("getNativePeriodicBuffer", "(I)Ljava/nio/ByteBuffer;", size);
}

JNIEXPORT void JNICALL Java_com_melbevan_etis_runtime_j2534_win32_jni_DirectPeriodicMessageBuffer_releaseNativeBuffer(
        JNIEnv *env, jobject self) {
    jmethodID m = sim(env, "releaseNativeBuffer", "()V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, simClass(env), m);
}
