/*
 * Stand-in for the 3D renderer's side of the product's JNI library (the renderer is not rebuilt):
 * the natives of VolumeRenderingService and CustomSimpleStream. The rendering server starts and
 * takes connections; volume data is kept in plain memory and nothing is rendered. Built into
 * target/native/libMelvaVoJNI.so together with SystemUtilitiesJNI.c and PixelArrayJNI.c.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define VRS(name) Java_com_syrobex_volumerendering_service_lib_VolumeRenderingService_##name
#define CSS(name) Java_com_syrobex_volumerendering_service_protocol_CustomSimpleStream_##name

/* The volume a load fills: its dimensions, its slices and how far the load has got. */
struct volume {
    jshort dim[3];
    jshort *voxels;
    jlong voxel_count;
    jfloat progress;
};

static jlong allocated_bytes = 0;

JNIEXPORT jint JNICALL VRS(initializeHdrc)(JNIEnv *env, jclass cls, jlong max_memory_mb) { return 0; }
JNIEXPORT jint JNICALL VRS(initializeCallbacks)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL VRS(waitForHdrcTerminate)(JNIEnv *env, jclass cls) { }
JNIEXPORT jint JNICALL VRS(enableFoviaLogger)(JNIEnv *env, jclass cls, jstring name) { return 0; }

JNIEXPORT jlong JNICALL VRS(getImageDataPointer)(JNIEnv *env, jclass cls, jlong slice_count, jint series)
{
    return (jlong) (intptr_t) calloc(1, sizeof(struct volume));
}

JNIEXPORT jlong JNICALL VRS(getTotalAllocatedMemory)(JNIEnv *env, jclass cls) { return allocated_bytes; }

JNIEXPORT void JNICALL VRS(setVolumeParameters)(JNIEnv *env, jclass cls, jlong pointer, jshortArray size,
        jdoubleArray spacing, jdoubleArray orientation, jint relevant_bits, jint bits_per_slice, jint shift, jint max_value)
{
    struct volume *v = (struct volume *) (intptr_t) pointer;
    if (v == NULL || (*env)->GetArrayLength(env, size) < 3) {
        return;
    }
    (*env)->GetShortArrayRegion(env, size, 0, 3, v->dim);
    free(v->voxels);
    allocated_bytes -= v->voxel_count * (jlong) sizeof(jshort);
    v->voxel_count = (jlong) v->dim[0] * v->dim[1] * v->dim[2];
    v->voxels = calloc(v->voxel_count > 0 ? v->voxel_count : 1, sizeof(jshort));
    allocated_bytes += v->voxel_count * (jlong) sizeof(jshort);
}

/* Copies one slice (rows of dim[0] voxels) into its place in the volume. */
JNIEXPORT void JNICALL VRS(setImageData)(JNIEnv *env, jclass cls, jlong pointer, jshortArray image,
        jint series, jint slice, jint count)
{
    struct volume *v = (struct volume *) (intptr_t) pointer;
    jlong slice_size;
    if (v == NULL || v->voxels == NULL) {
        return;
    }
    slice_size = (jlong) v->dim[0] * v->dim[1];
    if (slice < 0 || slice >= v->dim[2] || count > slice_size || count > (*env)->GetArrayLength(env, image)) {
        return;
    }
    (*env)->GetShortArrayRegion(env, image, 0, count, v->voxels + slice * slice_size);
}

JNIEXPORT void JNICALL VRS(setProgress)(JNIEnv *env, jclass cls, jlong pointer, jfloat progress)
{
    struct volume *v = (struct volume *) (intptr_t) pointer;
    if (v != NULL) {
        v->progress = progress;
    }
}

JNIEXPORT void JNICALL CSS(initializeNative)(JNIEnv *env, jclass cls) { }

/* A stream handle; the renderer that would read and write through it is not there. */
JNIEXPORT jlong JNICALL CSS(newISimpleStream)(JNIEnv *env, jclass cls, jobject stream, jint read_size, jint write_size)
{
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT jboolean JNICALL CSS(deleteISimpleStream)(JNIEnv *env, jclass cls, jlong pointer)
{
    free((void *) (intptr_t) pointer);
    return JNI_TRUE;
}
