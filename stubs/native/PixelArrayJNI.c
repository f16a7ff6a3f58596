/*
 * Stand-in for the pixel side of the product's JNI library: the natives of
 * Viewer.Imaging.Dataset.PixelArray. Each array is a native buffer of shorts, its address held in
 * the Java field mNativePointer; the library counts the bytes and buffers allocated. Built into
 * target/native/libMelvaVoJNI.so together with SystemUtilitiesJNI.c and RendererJNI.c.
 *
 * The copies read and write "items" of k samples (a pixel of k components): item i goes from
 * sample (start + i * stride) * k to sample (destStart + i * destStride) * k, k samples each.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PA(name) Java_Viewer_Imaging_Dataset_PixelArray_##name

struct pixels {
    jint size;
    jshort data[];
};

static jfieldID pointer_field;
static jlong total_bytes = 0;
static jint total_buffers = 0;

static void throw_new(JNIEnv *env, const char *cls, const char *message)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, message);
    }
}

static struct pixels *buffer(JNIEnv *env, jobject self)
{
    struct pixels *p = (struct pixels *) (intptr_t) (*env)->GetLongField(env, self, pointer_field);
    if (p == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "PixelArray not allocated");
    }
    return p;
}

/* Whether samples [first, first + count) lie in an array of length samples; throws if not. */
static int in_range(JNIEnv *env, jlong length, jlong first, jlong count)
{
    if (first < 0 || count < 0 || first + count > length) {
        throw_new(env, "java/lang/ArrayIndexOutOfBoundsException", "pixel range out of bounds");
        return 0;
    }
    return 1;
}

/* Whether all n items of k samples from start by stride lie in the array: the first and the last do. */
static int items_in_range(JNIEnv *env, jlong length, jint start, jint stride, jint n, jint k)
{
    return n <= 0 || (in_range(env, length, (jlong) start * k, k)
            && in_range(env, length, ((jlong) start + (jlong) (n - 1) * stride) * k, k));
}

JNIEXPORT void JNICALL PA(nativeInitClass)(JNIEnv *env, jclass cls)
{
    pointer_field = (*env)->GetFieldID(env, cls, "mNativePointer", "J");
}

JNIEXPORT jlong JNICALL PA(getTotalAllocatedBytes)(JNIEnv *env, jclass cls)
{
    return __atomic_load_n(&total_bytes, __ATOMIC_SEQ_CST);
}

JNIEXPORT jint JNICALL PA(getTotalAllocatedBuffers)(JNIEnv *env, jclass cls)
{
    return __atomic_load_n(&total_buffers, __ATOMIC_SEQ_CST);
}

JNIEXPORT jlong JNICALL PA(nativeAllocate)(JNIEnv *env, jobject self, jint size)
{
    struct pixels *p;
    if (size < 0) {
        throw_new(env, "java/lang/IllegalArgumentException", "negative PixelArray size");
        return 0;
    }
    p = calloc(1, sizeof(struct pixels) + (size_t) size * sizeof(jshort));
    if (p == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "cannot allocate PixelArray");
        return 0;
    }
    p->size = size;
    __atomic_add_fetch(&total_bytes, (jlong) size * (jlong) sizeof(jshort), __ATOMIC_SEQ_CST);
    __atomic_add_fetch(&total_buffers, 1, __ATOMIC_SEQ_CST);
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL PA(nativeRelease)(JNIEnv *env, jobject self, jlong pointer)
{
    struct pixels *p = (struct pixels *) (intptr_t) pointer;
    if (p == NULL) {
        return;
    }
    __atomic_sub_fetch(&total_bytes, (jlong) p->size * (jlong) sizeof(jshort), __ATOMIC_SEQ_CST);
    __atomic_sub_fetch(&total_buffers, 1, __ATOMIC_SEQ_CST);
    free(p);
}

/* Copies count values of array from arrayOffset into the buffer at offset. */
JNIEXPORT void JNICALL PA(setPixelValues)(JNIEnv *env, jobject self, jshortArray array, jint array_offset,
        jint offset, jint count)
{
    struct pixels *p = buffer(env, self);
    if (p != NULL && in_range(env, p->size, offset, count)) {
        (*env)->GetShortArrayRegion(env, array, array_offset, count, p->data + offset);
    }
}

/* Copies count values of the buffer from offset into array at arrayOffset. */
JNIEXPORT void JNICALL PA(nativeGetPixelValues)(JNIEnv *env, jobject self, jint offset, jshortArray array,
        jint array_offset, jint count)
{
    struct pixels *p = buffer(env, self);
    if (p != NULL && in_range(env, p->size, offset, count)) {
        (*env)->SetShortArrayRegion(env, array, array_offset, count, p->data + offset);
    }
}

/* The caller's memory at pointer holds size() shorts. */
JNIEXPORT void JNICALL PA(copyPixelsToShortArray)(JNIEnv *env, jobject self, jlong pointer)
{
    struct pixels *p = buffer(env, self);
    if (p != NULL) {
        memcpy((jshort *) (intptr_t) pointer, p->data, (size_t) p->size * sizeof(jshort));
    }
}

JNIEXPORT void JNICALL PA(copyPixelsFromShortArray)(JNIEnv *env, jobject self, jlong pointer)
{
    struct pixels *p = buffer(env, self);
    if (p != NULL) {
        memcpy(p->data, (jshort *) (intptr_t) pointer, (size_t) p->size * sizeof(jshort));
    }
}

/* The signed value of the sample at index. */
JNIEXPORT jint JNICALL PA(getPixel)(JNIEnv *env, jobject self, jint index)
{
    struct pixels *p = buffer(env, self);
    return p != NULL && in_range(env, p->size, index, 1) ? p->data[index] : 0;
}

JNIEXPORT void JNICALL PA(setPixel)(JNIEnv *env, jobject self, jint index, jshort value)
{
    struct pixels *p = buffer(env, self);
    if (p != NULL && in_range(env, p->size, index, 1)) {
        p->data[index] = value;
    }
}

JNIEXPORT void JNICALL PA(fill)(JNIEnv *env, jobject self, jshort value)
{
    struct pixels *p = buffer(env, self);
    jint i;
    for (i = 0; p != NULL && i < p->size; i++) {
        p->data[i] = value;
    }
}

/* Writes each of count values of array (from arrayOffset) times times over, from offset on. */
JNIEXPORT void JNICALL PA(setReplicatedPixelValues)(JNIEnv *env, jobject self, jshortArray array,
        jint array_offset, jint offset, jint count, jint times)
{
    struct pixels *p = buffer(env, self);
    jshort *values;
    jint i, t;
    if (p == NULL || !in_range(env, p->size, offset, (jlong) count * times)
            || !in_range(env, (*env)->GetArrayLength(env, array), array_offset, count)) {
        return;
    }
    values = (*env)->GetPrimitiveArrayCritical(env, array, NULL);
    if (values == NULL) {
        return;
    }
    for (i = 0; i < count; i++) {
        for (t = 0; t < times; t++) {
            p->data[offset + (jlong) i * times + t] = values[array_offset + i];
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, array, values, JNI_ABORT);
}

static void swap(jshort *a, jshort *b, jint count)
{
    jint i;
    for (i = 0; i < count; i++) {
        jshort v = a[i];
        a[i] = b[i];
        b[i] = v;
    }
}

/* Turns an image of height rows of width pixels (components samples each) upside down. */
JNIEXPORT void JNICALL PA(reverseRows)(JNIEnv *env, jobject self, jint width, jint height, jint components)
{
    struct pixels *p = buffer(env, self);
    jlong row = (jlong) width * components;
    jint y;
    if (p == NULL || !in_range(env, p->size, 0, row * height)) {
        return;
    }
    for (y = 0; y < height / 2; y++) {
        swap(p->data + y * row, p->data + (height - 1 - y) * row, (jint) row);
    }
}

/* Mirrors each row of the image left to right, keeping the order of a pixel's components. */
JNIEXPORT void JNICALL PA(reverseColumns)(JNIEnv *env, jobject self, jint width, jint height, jint components)
{
    struct pixels *p = buffer(env, self);
    jlong row = (jlong) width * components;
    jint x, y;
    if (p == NULL || !in_range(env, p->size, 0, row * height)) {
        return;
    }
    for (y = 0; y < height; y++) {
        for (x = 0; x < width / 2; x++) {
            swap(p->data + y * row + (jlong) x * components, p->data + y * row + (jlong) (width - 1 - x) * components, components);
        }
    }
}

JNIEXPORT void JNICALL PA(nativeCopyPixels)(JNIEnv *env, jobject self, jint start, jint stride, jobject dest,
        jint dest_start, jint dest_stride, jint n, jint k)
{
    struct pixels *src = buffer(env, self);
    struct pixels *dst = src == NULL ? NULL : buffer(env, dest);
    jint i;
    if (dst == NULL || !items_in_range(env, src->size, start, stride, n, k)
            || !items_in_range(env, dst->size, dest_start, dest_stride, n, k)) {
        return;
    }
    for (i = 0; i < n; i++) {
        memmove(dst->data + ((jlong) dest_start + (jlong) i * dest_stride) * k,
                src->data + ((jlong) start + (jlong) i * stride) * k, (size_t) k * sizeof(jshort));
    }
}

/* As nativeCopyPixels, into an int array, each sample sign-extended. */
JNIEXPORT void JNICALL PA(copyPixelsToInt)(JNIEnv *env, jobject self, jint start, jint stride, jintArray dest,
        jint dest_start, jint dest_stride, jint n, jint k)
{
    struct pixels *src = buffer(env, self);
    jint *out;
    jint i, c;
    if (src == NULL || !items_in_range(env, src->size, start, stride, n, k)
            || !items_in_range(env, (*env)->GetArrayLength(env, dest), dest_start, dest_stride, n, k)) {
        return;
    }
    out = (*env)->GetPrimitiveArrayCritical(env, dest, NULL);
    if (out == NULL) {
        return;
    }
    for (i = 0; i < n; i++) {
        jshort *from = src->data + ((jlong) start + (jlong) i * stride) * k;
        jint *to = out + ((jlong) dest_start + (jlong) i * dest_stride) * k;
        for (c = 0; c < k; c++) {
            to[c] = from[c];
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dest, out, 0);
}
