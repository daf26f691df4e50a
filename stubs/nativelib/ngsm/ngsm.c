/*
 * Stand-in for the native game-security library "ngsm" (libngsm.so, served by no registry),
 * which com.callalin.ngsm.Ngsm loads: the JNI functions Ngsm declares, built for this machine by
 * the build (pom.xml, with the JDK's jni.h). Like the library it calls back into the Ngsm object
 * it is handed at init (onInitComplete, onRunComplete, onAbuseDetect) and keeps the secure values
 * in its own memory, masked, by handle. It detects nothing by itself: a detection is what the
 * host hands in through NgsmDetection.detect (nativelib.ngsm), reported only while it runs and
 * is not paused.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_SECU_DATA 1024
enum { J_NORMAL, J_FLOAT, J_DOUBLE };

typedef struct { int used; int type; jlong key; jlong masked; } SecuData;

static SecuData secuData[MAX_SECU_DATA];
static jobject ngsm;
static jint gameIndex;
static char memberNo[128], worldNo[128];
static int running, paused;
static float touchX, touchY;

static void callBack(JNIEnv *env, const char *name, jint result) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ngsm), name, "(I)V");
    (*env)->CallVoidMethod(env, ngsm, method, result);
}

/* The value's slot when the handle is one created for that type, else NULL. */
static SecuData *slot(jlong handle, int type) {
    if (handle < 1 || handle > MAX_SECU_DATA || !secuData[handle - 1].used) return NULL;
    SecuData *data = &secuData[handle - 1];
    return (data->type == J_NORMAL) == (type == J_NORMAL) ? data : NULL;
}

static jlong getLong(SecuData *data) { return data->masked ^ data->key; }
static void putLong(SecuData *data, jlong value) { data->masked = value ^ data->key; }
static jdouble getDouble(SecuData *data) { jlong bits = getLong(data); jdouble value; memcpy(&value, &bits, sizeof value); return value; }
static void putDouble(SecuData *data, jdouble value) { jlong bits; memcpy(&bits, &value, sizeof bits); putLong(data, bits); }

JNIEXPORT jlong JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeCreateSecuData(JNIEnv *env, jobject self, jint type) {
    if (type < J_NORMAL || type > J_DOUBLE) return 0;
    for (int i = 0; i < MAX_SECU_DATA; i++) {
        if (secuData[i].used) continue;
        jlong key = (jlong) ((size_t) &secuData[i] * 0x9E3779B97F4A7C15ULL);
        secuData[i] = (SecuData) { 1, type, key, key };
        return i + 1;
    }
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuData(JNIEnv *env, jobject self, jlong h, jlong v) {
    SecuData *d = slot(h, J_NORMAL); if (!d) return JNI_FALSE; putLong(d, getLong(d) + v); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuDataFloat(JNIEnv *env, jobject self, jlong h, jfloat v) {
    SecuData *d = slot(h, J_FLOAT); if (!d) return JNI_FALSE; putDouble(d, (jfloat) (getDouble(d) + v)); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuDataDouble(JNIEnv *env, jobject self, jlong h, jdouble v) {
    SecuData *d = slot(h, J_DOUBLE); if (!d) return JNI_FALSE; putDouble(d, getDouble(d) + v); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuData(JNIEnv *env, jobject self, jlong h, jlong v) {
    SecuData *d = slot(h, J_NORMAL); if (!d) return JNI_FALSE; putLong(d, getLong(d) - v); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuDataFloat(JNIEnv *env, jobject self, jlong h, jfloat v) {
    SecuData *d = slot(h, J_FLOAT); if (!d) return JNI_FALSE; putDouble(d, (jfloat) (getDouble(d) - v)); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuDataDouble(JNIEnv *env, jobject self, jlong h, jdouble v) {
    SecuData *d = slot(h, J_DOUBLE); if (!d) return JNI_FALSE; putDouble(d, getDouble(d) - v); return JNI_TRUE;
}
JNIEXPORT jlong JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuData(JNIEnv *env, jobject self, jlong h) {
    SecuData *d = slot(h, J_NORMAL); return d ? getLong(d) : 0;
}
JNIEXPORT jfloat JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuDataFloat(JNIEnv *env, jobject self, jlong h) {
    SecuData *d = slot(h, J_FLOAT); return d ? (jfloat) getDouble(d) : 0;
}
JNIEXPORT jdouble JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuDataDouble(JNIEnv *env, jobject self, jlong h) {
    SecuData *d = slot(h, J_DOUBLE); return d ? getDouble(d) : 0;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuData(JNIEnv *env, jobject self, jlong h, jlong v) {
    SecuData *d = slot(h, J_NORMAL); if (!d) return JNI_FALSE; putLong(d, v); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuDataFloat(JNIEnv *env, jobject self, jlong h, jfloat v) {
    SecuData *d = slot(h, J_FLOAT); if (!d) return JNI_FALSE; putDouble(d, v); return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuDataDouble(JNIEnv *env, jobject self, jlong h, jdouble v) {
    SecuData *d = slot(h, J_DOUBLE); if (!d) return JNI_FALSE; putDouble(d, v); return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeReleaseSecuData(JNIEnv *env, jobject self, jlong h) {
    if (h >= 1 && h <= MAX_SECU_DATA) memset(&secuData[h - 1], 0, sizeof(SecuData));
}
JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeReleaseSecuDataAll(JNIEnv *env, jobject self) {
    memset(secuData, 0, sizeof secuData);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeInit(JNIEnv *env, jobject self, jobject activity, jobject context, jobject token, jint index) {
    if (ngsm) (*env)->DeleteGlobalRef(env, ngsm);
    ngsm = (*env)->NewGlobalRef(env, token);
    gameIndex = index;
    running = paused = 0;
    callBack(env, "onInitComplete", 0);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeRun(JNIEnv *env, jobject self, jstring member, jstring world) {
    const char *m = (*env)->GetStringUTFChars(env, member, NULL), *w = (*env)->GetStringUTFChars(env, world, NULL);
    snprintf(memberNo, sizeof memberNo, "%s", m);
    snprintf(worldNo, sizeof worldNo, "%s", w);
    (*env)->ReleaseStringUTFChars(env, member, m);
    (*env)->ReleaseStringUTFChars(env, world, w);
    running = 1;
    callBack(env, "onRunComplete", 0);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativePause(JNIEnv *env, jobject self) { paused = 1; }
JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeResume(JNIEnv *env, jobject self) { paused = 0; }

JNIEXPORT jstring JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1.0-stand-in");
}

/*
 * The token of the user it runs for: E5001 before it runs, E5000 for another user; else a digest
 * of the game, the user and the account code.
 */
JNIEXPORT jstring JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetNgsmToken(JNIEnv *env, jobject self, jstring openId, jstring accessToken) {
    if (!running) return (*env)->NewStringUTF(env, "E5001");
    const char *o = (*env)->GetStringUTFChars(env, openId, NULL), *a = (*env)->GetStringUTFChars(env, accessToken, NULL);
    char token[64] = "E5000";
    if (strcmp(a, memberNo) == 0) {
        unsigned long long hash = 1469598103934665603ULL;
        char seed[300];
        snprintf(seed, sizeof seed, "%d:%s:%s", gameIndex, a, o);
        for (char *c = seed; *c; c++) hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
        snprintf(token, sizeof token, "ngsm-%d-%016llx", gameIndex, hash);
    }
    (*env)->ReleaseStringUTFChars(env, openId, o);
    (*env)->ReleaseStringUTFChars(env, accessToken, a);
    return (*env)->NewStringUTF(env, token);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetDragPosition(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat vx, jfloat vy, jint id) {
    touchX = x;
    touchY = y;
}
JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetTouchPosition(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    touchX = x;
    touchY = y;
}

/* The host's hand-in (nativelib.ngsm.NgsmDetection.detect): whether it was reported to Ngsm. */
JNIEXPORT jboolean JNICALL Java_nativelib_ngsm_NgsmDetection_detect(JNIEnv *env, jclass cls, jint typeCode, jstring message, jboolean exitGame) {
    if (!ngsm || !running || paused) return JNI_FALSE;
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ngsm), "onAbuseDetect", "(ILjava/lang/String;Z)V");
    (*env)->CallVoidMethod(env, ngsm, method, typeCode, message, exitGame);
    return JNI_TRUE;
}
