/*
 * Stand-in for the engine's native side of com.jaeger.util.SDKManager's native callbacks.
 * There is no Lua VM here: each callback hands its name and value to
 * org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaGlobalFunction, where it is logged.
 */
#include <jni.h>
#include <stdio.h>

static void toLua(JNIEnv *env, const char *name, jstring value) {
    jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxLuaJavaBridge");
    jmethodID call = (*env)->GetStaticMethodID(env, bridge, "callLuaGlobalFunction",
                                               "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring jname = (*env)->NewStringUTF(env, name);
    (*env)->CallStaticIntMethod(env, bridge, call, jname, value);
}

static void intToLua(JNIEnv *env, const char *name, jint value) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) value);
    toLua(env, name, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_onServerInit(JNIEnv *env, jclass c, jint result) {
    intToLua(env, "onServerInit", result);
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_loginCallback(JNIEnv *env, jclass c, jstring userId) {
    toLua(env, "loginCallback", userId);
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_onLogout(JNIEnv *env, jclass c) {
    toLua(env, "onLogout", NULL);
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_onPayWithConfigStr(JNIEnv *env, jclass c, jstring json) {
    toLua(env, "onPayWithConfigStr", json);
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_onPay(JNIEnv *env, jclass c, jint result) {
    intToLua(env, "onPay", result);
}

JNIEXPORT void JNICALL Java_com_jaeger_util_SDKManager_initSDKSuccess(JNIEnv *env, jclass c) {
    toLua(env, "initSDKSuccess", NULL);
}
