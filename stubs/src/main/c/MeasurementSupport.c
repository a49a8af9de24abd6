/*
 * Stand-in for the VMM measurement DLL (MeasurementSupport): implements the native methods of
 * com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport by handing each call to the simulated VMM
 * in Java (com.melbevan.stubs.vmm.SimulatedVmm, a static method of the same name and signature), and raises
 * JNIMeasurementSupport's three callbacks (checkProbesCallback, calibrateProbes, calibrationComplete) when the
 * simulated VMM asks for them through its native method SimulatedVmm.callback(kind, arg).
 */
#include <jni.h>

#define SUPPORT "com/melbevan/etis/runtime/measurement/vmm/dll/JNIMeasurementSupport"
#define SIM "com/melbevan/stubs/vmm/SimulatedVmm"

static jclass support_class;

static jclass sim(JNIEnv *env, jclass caller) {
    if (support_class == NULL && caller != NULL) {
        support_class = (*env)->NewGlobalRef(env, caller);
    }
    return (*env)->FindClass(env, SIM);
}

static jmethodID sim_method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

#define CALL_VOID(NAME, SIG, ...) \
    jclass s = sim(env, cls); jmethodID m = sim_method(env, s, NAME, SIG); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, s, m, ##__VA_ARGS__);
#define CALL_RET(TYPE, CALL, DEFAULT, NAME, SIG, ...) \
    jclass s = sim(env, cls); jmethodID m = sim_method(env, s, NAME, SIG); \
    return m == NULL ? (TYPE) DEFAULT : (*env)->CALL(env, s, m, ##__VA_ARGS__);

#define FN(NAME) Java_com_melbevan_etis_runtime_measurement_vmm_dll_JNIMeasurementSupport_##NAME

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls) { CALL_VOID("init", "()V") }
JNIEXPORT void JNICALL FN(deinit)(JNIEnv *env, jclass cls) { CALL_VOID("deinit", "()V") }
JNIEXPORT jlong JNICALL FN(getMeasurementId)(JNIEnv *env, jclass cls) {
    CALL_RET(jlong, CallStaticLongMethod, -1, "getMeasurementId", "()J")
}
JNIEXPORT void JNICALL FN(cancelMeasurementRequest)(JNIEnv *env, jclass cls, jlong id) {
    CALL_VOID("cancelMeasurementRequest", "(J)V", id)
}
JNIEXPORT void JNICALL FN(checkProbes)(JNIEnv *env, jclass cls, jstring p1, jstring p2) {
    CALL_VOID("checkProbes", "(Ljava/lang/String;Ljava/lang/String;)V", p1, p2)
}
JNIEXPORT jfloat JNICALL FN(getVoltage)(JNIEnv *env, jclass cls, jstring p1, jstring p2, jstring wave,
                                        jlong voltage, jlong freq, jlong resistance) {
    CALL_RET(jfloat, CallStaticFloatMethod, -1000, "getVoltage",
             "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JJJ)F", p1, p2, wave, voltage, freq, resistance)
}
JNIEXPORT jfloat JNICALL FN(getResistance)(JNIEnv *env, jclass cls, jstring p1, jstring p2, jboolean low) {
    CALL_RET(jfloat, CallStaticFloatMethod, -1000, "getResistance", "(Ljava/lang/String;Ljava/lang/String;Z)F",
             p1, p2, low)
}
JNIEXPORT jfloat JNICALL FN(getFrequency)(JNIEnv *env, jclass cls) {
    CALL_RET(jfloat, CallStaticFloatMethod, -1000, "getFrequency", "()F")
}
JNIEXPORT jfloat JNICALL FN(getCurrent)(JNIEnv *env, jclass cls) {
    CALL_RET(jfloat, CallStaticFloatMethod, -1000, "getCurrent", "()F")
}
JNIEXPORT jfloat JNICALL FN(getPressure)(JNIEnv *env, jclass cls) {
    CALL_RET(jfloat, CallStaticFloatMethod, -1000, "getPressure", "()F")
}
JNIEXPORT void JNICALL FN(getSignalInjection)(JNIEnv *env, jclass cls, jstring wave, jlong voltage, jlong freq,
                                              jlong resistance) {
    CALL_VOID("getSignalInjection", "(Ljava/lang/String;JJJ)V", wave, voltage, freq, resistance)
}
JNIEXPORT jlong JNICALL FN(pauseComms)(JNIEnv *env, jclass cls, jlong flags) {
    CALL_RET(jlong, CallStaticLongMethod, -1, "pauseComms", "(J)J", flags)
}
JNIEXPORT jlong JNICALL FN(resumeComms)(JNIEnv *env, jclass cls, jlong flags) {
    CALL_RET(jlong, CallStaticLongMethod, -1, "resumeComms", "(J)J", flags)
}
JNIEXPORT jboolean JNICALL FN(isHardwareAvailable)(JNIEnv *env, jclass cls) {
    CALL_RET(jboolean, CallStaticBooleanMethod, JNI_FALSE, "isHardwareAvailable", "()Z")
}
JNIEXPORT jstring JNICALL FN(getJNIDllVersion)(JNIEnv *env, jclass cls) {
    CALL_RET(jstring, CallStaticObjectMethod, NULL, "getJNIDllVersion", "()Ljava/lang/String;")
}

/* SimulatedVmm.callback(kind, arg): 1 = checkProbesCallback(arg), 2 = calibrateProbes(), 3 = calibrationComplete().
 * The callbacks are private instance methods of JNIMeasurementSupport, called on a fresh instance. */
JNIEXPORT void JNICALL Java_com_melbevan_stubs_vmm_SimulatedVmm_callback(JNIEnv *env, jclass cls, jint kind,
                                                                        jlong arg) {
    jclass support = support_class != NULL ? support_class : (*env)->FindClass(env, SUPPORT);
    if (support == NULL) {
        return;
    }
    jobject self = (*env)->AllocObject(env, support);
    if (self == NULL) {
        return;
    }
    jmethodID m;
    switch (kind) {
    case 1:
        m = (*env)->GetMethodID(env, support, "checkProbesCallback", "(J)V");
        if (m != NULL) (*env)->CallVoidMethod(env, self, m, arg);
        break;
    case 2:
        m = (*env)->GetMethodID(env, support, "calibrateProbes", "()V");
        if (m != NULL) (*env)->CallVoidMethod(env, self, m);
        break;
    case 3:
        m = (*env)->GetMethodID(env, support, "calibrationComplete", "()V");
        if (m != NULL) (*env)->CallVoidMethod(env, self, m);
        break;
    default:
        break;
    }
    (*env)->DeleteLocalRef(env, self);
}
