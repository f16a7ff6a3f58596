/*
 * Stand-in for the product's own JNI library behind com.syrobex.tools.lib.SystemUtilities (its C
 * sources are not part of this repository). Linux only: disk space through statvfs, memory through
 * sysinfo and /proc/self/statm, admin as the effective root user. The build writes it as
 * target/native/libSystemUtilitiesJNI.so and libDicomScpJNI.so, and with RendererJNI.c and PixelArrayJNI.c into
 * libMelvaVoJNI.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/statvfs.h>
#include <sys/sysinfo.h>
#include <unistd.h>

#define F(name) Java_com_syrobex_tools_lib_SystemUtilities_##name

enum which { FREE_SPACE, TOTAL_SPACE, BLOCK_SIZE };

static jlong disk(JNIEnv *env, jstring path, enum which which)
{
    const char *c = (*env)->GetStringUTFChars(env, path, 0);
    struct statvfs s;
    jlong result = -1;
    if (c != NULL && statvfs(c, &s) == 0) {
        switch (which) {
        case FREE_SPACE: result = (jlong) s.f_bavail * s.f_frsize; break;
        case TOTAL_SPACE: result = (jlong) s.f_blocks * s.f_frsize; break;
        case BLOCK_SIZE: result = (jlong) s.f_bsize; break;
        }
    }
    if (c != NULL) {
        (*env)->ReleaseStringUTFChars(env, path, c);
    }
    return result;
}

/* Field 0 of /proc/self/statm is the virtual size, field 1 the resident size, in pages. */
static jlong statm(int field)
{
    long values[2] = {-1, -1};
    FILE *f = fopen("/proc/self/statm", "r");
    if (f == NULL) {
        return -1;
    }
    if (fscanf(f, "%ld %ld", &values[0], &values[1]) != 2) {
        values[field] = -1;
    }
    fclose(f);
    return values[field] < 0 ? -1 : (jlong) values[field] * sysconf(_SC_PAGESIZE);
}

JNIEXPORT jlong JNICALL F(getFreeDiskSpace)(JNIEnv *env, jclass cls, jstring path) { return disk(env, path, FREE_SPACE); }
JNIEXPORT jlong JNICALL F(getTotalDiskSpace)(JNIEnv *env, jclass cls, jstring path) { return disk(env, path, TOTAL_SPACE); }
JNIEXPORT jlong JNICALL F(getClusterSize)(JNIEnv *env, jclass cls, jstring path) { return disk(env, path, BLOCK_SIZE); }

JNIEXPORT jlong JNICALL F(getVirtualMemoryAvailable)(JNIEnv *env, jclass cls)
{
    struct sysinfo info;
    return sysinfo(&info) == 0 ? (jlong) info.freeswap * info.mem_unit : -1;
}

JNIEXPORT jlong JNICALL F(getProcessVirtualMemory)(JNIEnv *env, jclass cls) { return statm(0); }
JNIEXPORT jlong JNICALL F(getProcessPhysicallMemory)(JNIEnv *env, jclass cls) { return statm(1); }
JNIEXPORT jboolean JNICALL F(isAdmin)(JNIEnv *env, jclass cls) { return geteuid() == 0 ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jstring JNICALL F(getSystemDrive)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "/"); }

/* The X display stands for display device 0; there is no other. */
JNIEXPORT jstring JNICALL F(getDisplayDeviceName)(JNIEnv *env, jclass cls, jint device)
{
    const char *display = getenv("DISPLAY");
    return device == 0 && display != NULL ? (*env)->NewStringUTF(env, display) : NULL;
}

/* Linux executables carry no version resource. */
JNIEXPORT jstring JNICALL F(getFileVersion)(JNIEnv *env, jclass cls, jstring path) { return NULL; }
