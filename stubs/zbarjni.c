/*
 * A stand-in JNI glue over Debian's libzbar (libzbar-dev) for the classes of com.quadevex.zbar:
 * ZbarImage (zbar_image_t), ZbarScanner (zbar_image_scanner_t), SymbolSet (zbar_symbol_set_t)
 * and Symbol (zbar_symbol_t). Each Java object keeps the native pointer in its "peer" field.
 * Built by build/zbarjni.sh into libzbarjni.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

static jfieldID imagePeer, scannerPeer, setPeer, symbolPeer;

static jfieldID peerField(JNIEnv *env, jclass cls) {
    return (*env)->GetFieldID(env, cls, "peer", "J");
}

#define PEER(obj, field) ((void *) (intptr_t) (*env)->GetLongField(env, obj, field))

/* ZbarImage */

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarImage_init(JNIEnv *env, jclass cls) {
    imagePeer = peerField(env, cls);
}

JNIEXPORT jlong JNICALL Java_com_quadevex_zbar_ZbarImage_create(JNIEnv *env, jclass cls,
        jint width, jint height, jstring format) {
    zbar_image_t *image = zbar_image_create();
    const char *fourcc = (*env)->GetStringUTFChars(env, format, NULL);
    zbar_image_set_format(image, zbar_fourcc_parse(fourcc));
    (*env)->ReleaseStringUTFChars(env, format, fourcc);
    zbar_image_set_size(image, width, height);
    return (jlong) (intptr_t) image;
}

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarImage_setCrop(JNIEnv *env, jobject obj,
        jint x, jint y, jint width, jint height) {
    zbar_image_set_crop(PEER(obj, imagePeer), x, y, width, height);
}

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarImage_setData(JNIEnv *env, jobject obj, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data);
    void *copy = malloc(length);
    (*env)->GetByteArrayRegion(env, data, 0, length, copy);
    /* zbar frees the copy (and any earlier one) through zbar_image_free_data */
    zbar_image_set_data(PEER(obj, imagePeer), copy, length, zbar_image_free_data);
}

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarImage_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_image_destroy((zbar_image_t *) (intptr_t) peer);
}

/* ZbarScanner */

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarScanner_init(JNIEnv *env, jclass cls) {
    scannerPeer = peerField(env, cls);
}

JNIEXPORT jlong JNICALL Java_com_quadevex_zbar_ZbarScanner_create(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) zbar_image_scanner_create();
}

JNIEXPORT jint JNICALL Java_com_quadevex_zbar_ZbarScanner_scanImage(JNIEnv *env, jobject obj, jobject image) {
    return zbar_scan_image(PEER(obj, scannerPeer), PEER(image, imagePeer));
}

/* The set stays valid for the SymbolSet, which releases it in destroy. */
JNIEXPORT jlong JNICALL Java_com_quadevex_zbar_ZbarScanner_getResults(JNIEnv *env, jobject obj, jlong peer) {
    const zbar_symbol_set_t *set = zbar_image_scanner_get_results((zbar_image_scanner_t *) (intptr_t) peer);
    if (set == NULL) {
        return 0;
    }
    zbar_symbol_set_ref(set, 1);
    return (jlong) (intptr_t) set;
}

JNIEXPORT void JNICALL Java_com_quadevex_zbar_ZbarScanner_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_image_scanner_destroy((zbar_image_scanner_t *) (intptr_t) peer);
}

/* SymbolSet */

JNIEXPORT void JNICALL Java_com_quadevex_zbar_SymbolSet_init(JNIEnv *env, jclass cls) {
    setPeer = peerField(env, cls);
}

JNIEXPORT jint JNICALL Java_com_quadevex_zbar_SymbolSet_size(JNIEnv *env, jobject obj) {
    const zbar_symbol_set_t *set = PEER(obj, setPeer);
    return set == NULL ? 0 : zbar_symbol_set_get_size(set);
}

JNIEXPORT jlong JNICALL Java_com_quadevex_zbar_SymbolSet_firstSymbol(JNIEnv *env, jobject obj, jlong peer) {
    const zbar_symbol_set_t *set = (const zbar_symbol_set_t *) (intptr_t) peer;
    return set == NULL ? 0 : (jlong) (intptr_t) zbar_symbol_set_first_symbol(set);
}

JNIEXPORT void JNICALL Java_com_quadevex_zbar_SymbolSet_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_symbol_set_ref((const zbar_symbol_set_t *) (intptr_t) peer, -1);
}

/* Symbol */

JNIEXPORT void JNICALL Java_com_quadevex_zbar_Symbol_init(JNIEnv *env, jclass cls) {
    symbolPeer = peerField(env, cls);
}

JNIEXPORT jint JNICALL Java_com_quadevex_zbar_Symbol_getType(JNIEnv *env, jobject obj) {
    return zbar_symbol_get_type(PEER(obj, symbolPeer));
}

JNIEXPORT jbyteArray JNICALL Java_com_quadevex_zbar_Symbol_getDataBytes(JNIEnv *env, jobject obj) {
    const zbar_symbol_t *symbol = PEER(obj, symbolPeer);
    jsize length = zbar_symbol_get_data_length(symbol);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) zbar_symbol_get_data(symbol));
    return bytes;
}

JNIEXPORT jlong JNICALL Java_com_quadevex_zbar_Symbol_next(JNIEnv *env, jobject obj) {
    return (jlong) (intptr_t) zbar_symbol_next(PEER(obj, symbolPeer));
}
