/*
 * Stand-in for the native engine library "jalreza" (the real one is a 3D engine that cannot be had).
 * It only forwards MJSdk's two native methods to the Java engine stand-in standin.engine.Engine:
 * nativeInitJNIEnv(sdk) -> Engine.init(sdk), nativeExecute(cmd) -> Engine.execute(cmd).
 * FindClass runs inside the native call, so it uses the class loader that loaded MJSdk.
 */
#include <jni.h>

static jclass engine_class(JNIEnv *env)
{
	return (*env)->FindClass(env, "standin/engine/Engine");
}

JNIEXPORT void JNICALL Java_cn_jalreza_lib_MJSdk_nativeInitJNIEnv(JNIEnv *env, jclass cls, jobject sdk)
{
	jclass engine = engine_class(env);
	if (engine == NULL)
		return; /* the pending NoClassDefFoundError is thrown in Java */
	jmethodID init = (*env)->GetStaticMethodID(env, engine, "init", "(Ljava/lang/Object;)V");
	if (init != NULL)
		(*env)->CallStaticVoidMethod(env, engine, init, sdk);
	(*env)->DeleteLocalRef(env, engine);
}

JNIEXPORT jstring JNICALL Java_cn_jalreza_lib_MJSdk_nativeExecute(JNIEnv *env, jclass cls, jstring cmd)
{
	jclass engine = engine_class(env);
	if (engine == NULL)
		return NULL;
	jstring ret = NULL;
	jmethodID execute = (*env)->GetStaticMethodID(env, engine, "execute", "(Ljava/lang/String;)Ljava/lang/String;");
	if (execute != NULL)
		ret = (jstring) (*env)->CallStaticObjectMethod(env, engine, execute, cmd);
	(*env)->DeleteLocalRef(env, engine);
	return ret;
}
