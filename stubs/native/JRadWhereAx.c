/*
 * Stand-in of JRadWhereAx, the EZ JCom wrapper library of the RadWhere dictation ActiveX control
 * (Windows COM code, not rebuilt). The wrapper object is made, but no RadWhere control is
 * registered on this host, so its IRadWhereCtrl interface does not load: RadWhereCtrl keeps no
 * interface and getIRadWhereCtrl reports that for every command RadWhereBridge is given.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_syrobex_rwl_integration_radwhere_ezjcom_RadWhereCtrl__1_1JComCreateObject(JNIEnv *env, jobject self,
                                                                                 jboolean comCreate, jboolean comEvents)
{
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_syrobex_rwl_integration_radwhere_ezjcom_RadWhereCtrl__1_1JComNewObj(JNIEnv *env, jobject self, jclass interfaceClass)
{
    jmethodID init = (*env)->GetMethodID(env, interfaceClass, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, interfaceClass, init);
}

JNIEXPORT jboolean JNICALL
Java_com_syrobex_rwl_integration_radwhere_ezjcom_IRadWhereCtrl__1_1JComLoad(JNIEnv *env, jobject self, jobject comObject,
                                                                          jboolean releaseFlag)
{
    return JNI_FALSE;
}
