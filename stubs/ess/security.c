/*
 * Stand-in for the engine library "ess", which is not available: SecurityModule.
 *
 * Password transform (nativeMethod1): byte i of the range (counted from ofs) is XORed with byte
 * (i mod 16) of the ASCII key "ESS-STANDIN-KEY!". Applying it twice gives the input back, so
 * SecurityModule.decode(encode(s)) round-trips as the Java code expects.
 *
 * Hash (nativeMethod2): the first 16 bytes of SHA-1 over the input bytes, as 32 lower-case hex
 * characters (the Java side offers a 32-byte buffer).
 *
 * Verify (nativeMethod3): the hash of `bytes` computed as above is compared, ignoring case, with
 * `hashBytes`; 0 means they match.
 */
#include "ess.h"

#include <ctype.h>
#include <stdlib.h>
#include <string.h>

static const char TRANSFORM_KEY[16] = {'E', 'S', 'S', '-', 'S', 'T', 'A', 'N',
                                       'D', 'I', 'N', '-', 'K', 'E', 'Y', '!'};

#define HASH_TEXT_LEN 32

/* 32 hex characters plus NUL into out. */
static void hash_text(const void *data, size_t len, char out[HASH_TEXT_LEN + 1])
{
    unsigned char digest[20];
    ess_sha1(data, len, digest);
    ess_hex(digest, HASH_TEXT_LEN / 2, out);
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_SecurityModule_nativeMethod1(JNIEnv *env, jclass cls,
                                                                     jbyteArray password, jint ofs,
                                                                     jint len)
{
    (void)cls;
    if (password == NULL || ofs < 0 || len < 0)
        return -1;
    jsize total = (*env)->GetArrayLength(env, password);
    if ((jlong)ofs + len > total)
        return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, password, NULL);
    if (b == NULL)
        return -1;
    for (jint i = 0; i < len; i++)
        b[ofs + i] ^= (jbyte)TRANSFORM_KEY[i % 16];
    (*env)->ReleaseByteArrayElements(env, password, b, 0);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_SecurityModule_nativeMethod2(JNIEnv *env, jclass cls,
                                                                     jbyteArray bb, jintArray rl,
                                                                     jbyteArray bytes)
{
    (void)cls;
    if (bb == NULL || rl == NULL || bytes == NULL)
        return -1;
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (in == NULL)
        return -1;
    char text[HASH_TEXT_LEN + 1];
    hash_text(in, (size_t)n, text);
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);

    jint written = ess_put_bytes(env, bb, text, HASH_TEXT_LEN);
    ess_set_int(env, rl, 0, written);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_SecurityModule_nativeMethod3(JNIEnv *env, jclass cls,
                                                                     jintArray matches,
                                                                     jbyteArray hashBytes,
                                                                     jbyteArray bytes)
{
    (void)cls;
    ess_set_int(env, matches, 0, 0);
    if (hashBytes == NULL || bytes == NULL)
        return -1;

    char *expected = ess_bytes_to_cstr(env, hashBytes);
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (expected == NULL || in == NULL) {
        free(expected);
        if (in != NULL)
            (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);
        return -1;
    }
    char text[HASH_TEXT_LEN + 1];
    hash_text(in, (size_t)n, text);
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);

    int same = strlen(expected) == HASH_TEXT_LEN;
    for (int i = 0; same && i < HASH_TEXT_LEN; i++)
        same = tolower((unsigned char)expected[i]) == text[i];
    free(expected);

    if (!same)
        return 1;
    ess_set_int(env, matches, 0, 1);
    return 0;
}
