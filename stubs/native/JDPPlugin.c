/*
 * Stand-in of JDPPlugin, the EZ JCom wrapper library of PACSBridge's PowerScribe Connector COM
 * object (Windows COM code, not rebuilt). The Connector object is made, but no PACSBridge is
 * registered on this host, so its _Connector interface does not load: Connector keeps no
 * interface and get_Connector reports that for every call PowerScribeDictationSystem makes.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_syrobex_rwl_integration_powerscribe_ezjcom_Connector__1_1JComCreateObject(JNIEnv *env, jobject self,
                                                                                  jboolean distributed, jboolean byKey)
{
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_syrobex_rwl_integration_powerscribe_ezjcom_Connector__1_1JComNewObj(JNIEnv *env, jobject self, jclass interfaceClass)
{
    jmethodID init = (*env)->GetMethodID(env, interfaceClass, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, interfaceClass, init);
}

JNIEXPORT jboolean JNICALL
Java_com_syrobex_rwl_integration_powerscribe_ezjcom__1Connector__1_1JComLoad(JNIEnv *env, jobject self, jobject comObject,
                                                                            jboolean isPrivate)
{
    return JNI_FALSE;
}
