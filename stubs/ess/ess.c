/*
 * Stand-in for the engine library "ess" (JNI library loaded by NativeInit through
 * System.loadLibrary("ess")). The real engine is not available; this small C library does plain
 * work on its input in its place.
 *
 * Files:
 *   ess.c           this overview, shared helpers, SHA-1, NativeInit, UtilityModule (licence
 *                   reader), NativeCommandHandler
 *   security.c      SecurityModule: password transform, hash, verify
 *   scanner.c       ScannerModule, NativeScanner: file scanning for the test signature
 *   quarantine.c    QuarantineAPI: moving files into and out of a quarantine directory
 *   modules.c       ModuleExtractor, ModuleVersion, UpdaterModule: module files on disk
 *   charon.c        CharonModule: statistics files queue
 *   antiphishing.c  AntiphisingAPI: URL lookup in a list file
 *
 * Test signature: a file is reported infected when its bytes contain the ASCII marker
 *   QUANORIX-STANDIN-TEST-SIGNATURE
 * (threat name "Standin.TestSignature"); every other file is clean.
 *
 * Settings (Java system properties, read when a call needs them):
 *   ems.engine.dir         the engine's working directory: module files em<NNN>_32.dat and the
 *                          statistics queue "charon-queue/". When unset, the path given to
 *                          NativeInit.doInitializeAPI is used (itself if it is a directory,
 *                          else its parent directory).
 *   ems.antiphishing.list  the anti-phishing list file (format in antiphishing.c). Unset: every
 *                          URL is safe.
 *   ems.charon.outbox      where CharonModule.sendFiles delivers queued statistics files. Unset:
 *                          there is no statistics server, nothing is sent and the files stay
 *                          queued.
 *
 * Licences: the licence reader refuses every licence (status -1, the value of
 * LicenseInfo.UNKNOWN).
 */
#include "ess.h"

#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* ------------------------------------------------------------------------------------------ */
/* Java value helpers                                                                          */

char *ess_bytes_to_cstr(JNIEnv *env, jbyteArray arr)
{
    if (arr == NULL)
        return NULL;
    jsize n = (*env)->GetArrayLength(env, arr);
    char *s = malloc((size_t)n + 1);
    if (s == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)s);
    s[n] = '\0';
    return s;
}

char *ess_jstring_to_cstr(JNIEnv *env, jstring str)
{
    if (str == NULL)
        return NULL;
    const char *utf = (*env)->GetStringUTFChars(env, str, NULL);
    if (utf == NULL)
        return NULL;
    char *s = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, str, utf);
    return s;
}

jint ess_put_bytes(JNIEnv *env, jbyteArray dst, const void *src, size_t len)
{
    if (dst == NULL)
        return 0;
    jsize cap = (*env)->GetArrayLength(env, dst);
    jsize n = len < (size_t)cap ? (jsize)len : cap;
    if (n > 0)
        (*env)->SetByteArrayRegion(env, dst, 0, n, (const jbyte *)src);
    return n;
}

void ess_set_int(JNIEnv *env, jintArray arr, jint idx, jint v)
{
    if (arr != NULL && idx >= 0 && idx < (*env)->GetArrayLength(env, arr))
        (*env)->SetIntArrayRegion(env, arr, idx, 1, &v);
}

char *ess_system_property(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) {
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, sys);
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, name);
    jstring val = key ? (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key) : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        val = NULL;
    }
    char *res = ess_jstring_to_cstr(env, val);
    if (val) (*env)->DeleteLocalRef(env, val);
    if (key) (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
    if (res != NULL && res[0] == '\0') {
        free(res);
        res = NULL;
    }
    return res;
}

/* ------------------------------------------------------------------------------------------ */
/* File helpers                                                                                */

int ess_mkdirs(const char *dir)
{
    char buf[PATH_MAX];
    size_t n = strlen(dir);
    if (n == 0 || n >= sizeof buf)
        return -EINVAL;
    memcpy(buf, dir, n + 1);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            if (mkdir(buf, 0700) != 0 && errno != EEXIST)
                return -errno;
            *p = '/';
        }
    }
    if (mkdir(buf, 0700) != 0 && errno != EEXIST)
        return -errno;
    struct stat st;
    if (stat(buf, &st) != 0)
        return -errno;
    return S_ISDIR(st.st_mode) ? 0 : -ENOTDIR;
}

char *ess_path_join(const char *dir, const char *name)
{
    size_t a = strlen(dir), b = strlen(name);
    char *p = malloc(a + b + 2);
    if (p == NULL)
        return NULL;
    memcpy(p, dir, a);
    if (a > 0 && dir[a - 1] != '/')
        p[a++] = '/';
    memcpy(p + a, name, b + 1);
    return p;
}

int ess_write_all(int fd, const void *buf, size_t len)
{
    const char *p = buf;
    while (len > 0) {
        ssize_t w = write(fd, p, len);
        if (w < 0) {
            if (errno == EINTR)
                continue;
            return -errno;
        }
        p += w;
        len -= (size_t)w;
    }
    return 0;
}

int ess_copy_file(const char *src, const char *dst)
{
    int rc = 0;
    char *tmp = malloc(strlen(dst) + 8);
    if (tmp == NULL)
        return -ENOMEM;
    sprintf(tmp, "%s.part", dst);

    int in = open(src, O_RDONLY);
    if (in < 0) {
        rc = -errno;
        free(tmp);
        return rc;
    }
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (out < 0) {
        rc = -errno;
        close(in);
        free(tmp);
        return rc;
    }
    char buf[65536];
    for (;;) {
        ssize_t r = read(in, buf, sizeof buf);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            rc = -errno;
            break;
        }
        if (r == 0)
            break;
        if ((rc = ess_write_all(out, buf, (size_t)r)) != 0)
            break;
    }
    close(in);
    if (close(out) != 0 && rc == 0)
        rc = -errno;
    if (rc == 0 && rename(tmp, dst) != 0)
        rc = -errno;
    if (rc != 0)
        unlink(tmp);
    free(tmp);
    return rc;
}

/* ------------------------------------------------------------------------------------------ */
/* SHA-1                                                                                       */

#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(ess_sha1_ctx *c, const unsigned char *p)
{
    uint32_t w[80];
    for (int i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 |
               (uint32_t)p[4 * i + 2] << 8 | (uint32_t)p[4 * i + 3];
    for (int i = 16; i < 80; i++)
        w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);

    uint32_t a = c->h[0], b = c->h[1], d = c->h[3], e = c->h[4], cc = c->h[2];
    for (int i = 0; i < 80; i++) {
        uint32_t f, k;
        if (i < 20)      { f = (b & cc) | (~b & d);           k = 0x5A827999; }
        else if (i < 40) { f = b ^ cc ^ d;                    k = 0x6ED9EBA1; }
        else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
        else             { f = b ^ cc ^ d;                    k = 0xCA62C1D6; }
        uint32_t t = ROL(a, 5) + f + e + k + w[i];
        e = d;
        d = cc;
        cc = ROL(b, 30);
        b = a;
        a = t;
    }
    c->h[0] += a;
    c->h[1] += b;
    c->h[2] += cc;
    c->h[3] += d;
    c->h[4] += e;
}

void ess_sha1_init(ess_sha1_ctx *c)
{
    c->h[0] = 0x67452301;
    c->h[1] = 0xEFCDAB89;
    c->h[2] = 0x98BADCFE;
    c->h[3] = 0x10325476;
    c->h[4] = 0xC3D2E1F0;
    c->length = 0;
    c->used = 0;
}

void ess_sha1_update(ess_sha1_ctx *c, const void *data, size_t len)
{
    const unsigned char *p = data;
    c->length += len;
    while (len > 0) {
        size_t take = 64 - c->used;
        if (take > len)
            take = len;
        memcpy(c->block + c->used, p, take);
        c->used += take;
        p += take;
        len -= take;
        if (c->used == 64) {
            sha1_block(c, c->block);
            c->used = 0;
        }
    }
}

void ess_sha1_final(ess_sha1_ctx *c, unsigned char out[20])
{
    uint64_t bits = c->length * 8;
    unsigned char pad = 0x80;
    ess_sha1_update(c, &pad, 1);
    pad = 0;
    while (c->used != 56)
        ess_sha1_update(c, &pad, 1);
    unsigned char len[8];
    for (int i = 0; i < 8; i++)
        len[i] = (unsigned char)(bits >> (56 - 8 * i));
    ess_sha1_update(c, len, 8);
    for (int i = 0; i < 5; i++) {
        out[4 * i] = (unsigned char)(c->h[i] >> 24);
        out[4 * i + 1] = (unsigned char)(c->h[i] >> 16);
        out[4 * i + 2] = (unsigned char)(c->h[i] >> 8);
        out[4 * i + 3] = (unsigned char)c->h[i];
    }
}

void ess_sha1(const void *data, size_t len, unsigned char out[20])
{
    ess_sha1_ctx c;
    ess_sha1_init(&c);
    ess_sha1_update(&c, data, len);
    ess_sha1_final(&c, out);
}

void ess_hex(const unsigned char *in, size_t len, char *out)
{
    static const char digits[] = "0123456789abcdef";
    for (size_t i = 0; i < len; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 15];
    }
    out[2 * len] = '\0';
}

/* ------------------------------------------------------------------------------------------ */
/* Engine state: NativeInit                                                                    */

static int g_initialized = 0;
static char *g_init_path = NULL;

int ess_is_initialized(void)
{
    return g_initialized;
}

char *ess_engine_dir(JNIEnv *env)
{
    char *dir = ess_system_property(env, "ems.engine.dir");
    if (dir != NULL)
        return dir;
    if (g_init_path == NULL || g_init_path[0] == '\0')
        return NULL;

    struct stat st;
    if (stat(g_init_path, &st) == 0 && S_ISDIR(st.st_mode))
        return strdup(g_init_path);
    dir = strdup(g_init_path);
    if (dir == NULL)
        return NULL;
    char *slash = strrchr(dir, '/');
    if (slash == NULL) {
        free(dir);
        return strdup(".");
    }
    if (slash == dir)
        slash[1] = '\0';
    else
        *slash = '\0';
    return dir;
}

/* Records the given path (see ess_engine_dir) and marks the engine ready. Returns 0. */
JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_NativeInit_doInitializeAPI(JNIEnv *env, jclass cls,
                                                                   jstring pathToOpenSsl)
{
    (void)cls;
    char *path = ess_jstring_to_cstr(env, pathToOpenSsl);
    free(g_init_path);
    g_init_path = path;
    g_initialized = 1;
    return 0;
}

/* ------------------------------------------------------------------------------------------ */
/* UtilityModule                                                                               */

/* The utility part is this library itself, which is loaded when this runs. */
JNIEXPORT jboolean JNICALL
Java_com_quanorix_ems2_nativeapi_common_UtilityModule_load(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    return JNI_TRUE;
}

/*
 * Licence reader: refuses every licence. All out-parameters are set to empty values (no expiry,
 * empty product name and code, no seats, no parameters) and the status is -1, the status of
 * LicenseInfo.UNKNOWN, so LicenseInfo.isOk() is false.
 */
JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_UtilityModule_nativeMethod1(
    JNIEnv *env, jclass cls, jbyteArray signedLicense, jbyteArray pubKeyFile,
    jbyteArray installationId, jlongArray lexp, jbyteArray names, jintArray namesLen,
    jintArray scodeLen, jobject buffer, jintArray seatsCount)
{
    (void)cls;
    (void)signedLicense;
    (void)pubKeyFile;
    (void)installationId;
    (void)names;
    (void)buffer;
    if (lexp != NULL && (*env)->GetArrayLength(env, lexp) > 0) {
        jlong zero = 0;
        (*env)->SetLongArrayRegion(env, lexp, 0, 1, &zero);
    }
    ess_set_int(env, namesLen, 0, 0);
    ess_set_int(env, scodeLen, 0, 0);
    ess_set_int(env, seatsCount, 0, 0);
    return -1;
}

/* ------------------------------------------------------------------------------------------ */
/* NativeCommandHandler                                                                        */

/*
 * The stand-in knows no engine commands: every id answers -10, the code the Java side treats
 * as "command not supported". output[0] is left untouched.
 */
JNIEXPORT jint JNICALL
Java_com_quanorix_nativeapi_framework_NativeCommandHandler_handleCommand(JNIEnv *env, jclass cls,
                                                                         jint id, jbyteArray in,
                                                                         jobjectArray output)
{
    (void)env;
    (void)cls;
    (void)id;
    (void)in;
    (void)output;
    return -10;
}
