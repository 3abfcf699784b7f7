/*
 * Stand-in for the engine library "ess", which is not available: ScannerModule and
 * NativeScanner.
 *
 * A file is infected when its bytes contain the ASCII test signature
 *     QUANORIX-STANDIN-TEST-SIGNATURE
 * and is then queued as a threat named "Standin.TestSignature" with type 0 (the type the Java
 * side resolves by quarantine). Every other file is clean. Regular files are scanned;
 * directories are walked recursively (symbolic links to files are followed, symbolic links to
 * directories are not). Unreadable files are counted as errors.
 *
 * Scan handles: openScanHandle returns 1..16 (0 when all are in use). Of the seven parameters
 * only slot 5 (scan mode) is used, and it is reported back in the progress. Counts add up over
 * the life of a handle. suspendScan makes a running scan wait before its next file,
 * resumeScan lets it go on, terminateScan makes it stop before its next file.
 *
 * getCurrentScanProgressStatus fills retPairs as:
 *   [0] length of the current path written into the path buffer
 *   [1] scan mode (open parameter 5)
 *   [2] files scanned
 *   [3] files that could not be read
 *   [4] threats found
 *   [5] percent of the files known so far that have been scanned (0..100)
 *
 * scanPath returns the number of threats the call found (negative errno when the path cannot
 * be examined); when destPath is given and the path is a clean regular file, the file is copied
 * to destPath. scanPathArray returns the number of threats the call found.
 */
#define _GNU_SOURCE
#include "ess.h"

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SIGNATURE "QUANORIX-STANDIN-TEST-SIGNATURE"
#define THREAT_NAME "Standin.TestSignature"
#define THREAT_TYPE 0
#define MAX_HANDLES 16

typedef struct threat {
    struct threat *next;
    char *path;
    char *name;
    int type;
} threat;

typedef struct {
    int in_use;
    int params[7];
    int running;
    int suspended;
    int terminated;
    int scanned;
    int errors;
    int threats;
    int known;     /* files found by the walks, for the percentage */
    char current[PATH_MAX];
    threat *head, *tail;
} scan_ctx;

static scan_ctx g_ctx[MAX_HANDLES];
static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cv = PTHREAD_COND_INITIALIZER;

/* Kept for the engine's update login; the stand-in updater does not authenticate. */
static unsigned char *g_up_hash = NULL;
static size_t g_up_hash_len = 0;

/* Returns the context of a valid handle; call with g_mu held. */
static scan_ctx *ctx_of(jint h)
{
    if (h < 1 || h > MAX_HANDLES || !g_ctx[h - 1].in_use)
        return NULL;
    return &g_ctx[h - 1];
}

/* 1 when the file contains the signature, 0 when not, -errno when it cannot be read. */
static int file_has_signature(const char *path)
{
    const size_t mlen = sizeof(SIGNATURE) - 1;
    int fd = open(path, O_RDONLY);
    if (fd < 0)
        return -errno;
    char *buf = malloc(65536 + sizeof(SIGNATURE));
    if (buf == NULL) {
        close(fd);
        return -ENOMEM;
    }
    size_t keep = 0;
    int found = 0, rc = 0;
    for (;;) {
        ssize_t r = read(fd, buf + keep, 65536);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            rc = -errno;
            break;
        }
        if (r == 0)
            break;
        size_t n = keep + (size_t)r;
        if (memmem(buf, n, SIGNATURE, mlen) != NULL) {
            found = 1;
            break;
        }
        keep = n < mlen - 1 ? n : mlen - 1;
        memmove(buf, buf + n - keep, keep);
    }
    free(buf);
    close(fd);
    return rc != 0 ? rc : found;
}

/* Waits while suspended; returns 1 when the scan should stop. */
static int wait_if_suspended(scan_ctx *c, const char *path)
{
    pthread_mutex_lock(&g_mu);
    while (c->suspended && !c->terminated)
        pthread_cond_wait(&g_cv, &g_mu);
    int stop = c->terminated;
    if (!stop && path != NULL) {
        strncpy(c->current, path, sizeof c->current - 1);
        c->current[sizeof c->current - 1] = '\0';
    }
    pthread_mutex_unlock(&g_mu);
    return stop;
}

/* Scans one regular file; returns 1 infected, 0 clean, -errno unreadable. */
static int scan_one(scan_ctx *c, const char *path)
{
    int res = file_has_signature(path);
    threat *t = NULL;
    if (res == 1) {
        t = calloc(1, sizeof *t);
        if (t != NULL) {
            t->path = strdup(path);
            t->name = strdup(THREAT_NAME);
            t->type = THREAT_TYPE;
        }
    }
    pthread_mutex_lock(&g_mu);
    if (res < 0) {
        c->errors++;
    } else {
        c->scanned++;
        if (res == 1) {
            c->threats++;
            if (t != NULL && t->path != NULL && t->name != NULL) {
                if (c->tail)
                    c->tail->next = t;
                else
                    c->head = t;
                c->tail = t;
                t = NULL;
            }
        }
    }
    pthread_mutex_unlock(&g_mu);
    if (t != NULL) {
        free(t->path);
        free(t->name);
        free(t);
    }
    return res;
}

/* Kind of a path for the walk: 1 regular file, 2 directory (not through a link), 0 other. */
static int path_kind(const char *path)
{
    struct stat st;
    if (lstat(path, &st) != 0)
        return -errno;
    if (S_ISDIR(st.st_mode))
        return 2;
    if (S_ISLNK(st.st_mode)) {
        if (stat(path, &st) != 0)
            return 0;
        return S_ISREG(st.st_mode) ? 1 : 0;
    }
    return S_ISREG(st.st_mode) ? 1 : 0;
}

/* Counts the regular files below path (for the percentage). */
static int count_files(scan_ctx *c, const char *path)
{
    int kind = path_kind(path);
    if (kind == 1)
        return 1;
    if (kind != 2)
        return 0;
    DIR *d = opendir(path);
    if (d == NULL)
        return 0;
    int n = 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
            continue;
        pthread_mutex_lock(&g_mu);
        int stop = c->terminated;
        pthread_mutex_unlock(&g_mu);
        if (stop)
            break;
        char *child = ess_path_join(path, e->d_name);
        if (child != NULL) {
            n += count_files(c, child);
            free(child);
        }
    }
    closedir(d);
    return n;
}

/* Scans path (file or directory tree), adding the threats to *found; returns 1 when stopped. */
static int walk(scan_ctx *c, const char *path, int *found)
{
    if (wait_if_suspended(c, path))
        return 1;
    int kind = path_kind(path);
    if (kind == 1) {
        if (scan_one(c, path) == 1)
            (*found)++;
        return 0;
    }
    if (kind != 2)
        return 0;

    DIR *d = opendir(path);
    if (d == NULL) {
        pthread_mutex_lock(&g_mu);
        c->errors++;
        pthread_mutex_unlock(&g_mu);
        return 0;
    }
    int stop = 0;
    struct dirent *e;
    while (!stop && (e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
            continue;
        char *child = ess_path_join(path, e->d_name);
        if (child == NULL)
            continue;
        stop = walk(c, child, found);
        free(child);
    }
    closedir(d);
    return stop;
}

/* Marks the handle running, scans the paths, marks it idle. Returns the threats found. */
static int scan_paths(jint h, char **paths, int count)
{
    pthread_mutex_lock(&g_mu);
    scan_ctx *c = ctx_of(h);
    if (c == NULL || c->running) {
        pthread_mutex_unlock(&g_mu);
        return c == NULL ? -EBADF : -EBUSY;
    }
    c->running = 1;
    c->terminated = 0;
    pthread_mutex_unlock(&g_mu);

    int known = 0;
    for (int i = 0; i < count; i++)
        if (paths[i] != NULL)
            known += count_files(c, paths[i]);
    pthread_mutex_lock(&g_mu);
    c->known += known;
    pthread_mutex_unlock(&g_mu);

    int found = 0;
    for (int i = 0; i < count; i++)
        if (paths[i] != NULL && walk(c, paths[i], &found))
            break;

    pthread_mutex_lock(&g_mu);
    c->running = 0;
    c->current[0] = '\0';
    pthread_mutex_unlock(&g_mu);
    return found;
}

/* ------------------------------------------------------------------------------------------ */

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_ScannerModule_loadScannerModule(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    return ess_is_initialized() ? 0 : -1;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_openScanHandle(JNIEnv *env, jclass cls,
                                                                          jintArray parameters)
{
    (void)cls;
    jint params[7] = {0};
    if (parameters != NULL) {
        jsize n = (*env)->GetArrayLength(env, parameters);
        (*env)->GetIntArrayRegion(env, parameters, 0, n < 7 ? n : 7, params);
    }
    pthread_mutex_lock(&g_mu);
    jint handle = 0;
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!g_ctx[i].in_use) {
            scan_ctx *c = &g_ctx[i];
            memset(c, 0, sizeof *c);
            c->in_use = 1;
            for (int k = 0; k < 7; k++)
                c->params[k] = params[k];
            handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&g_mu);
    return handle;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_closeScanHandle(JNIEnv *env, jclass cls,
                                                                           jint hScan)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_mu);
    scan_ctx *c = ctx_of(hScan);
    if (c == NULL || c->running) {
        pthread_mutex_unlock(&g_mu);
        return c == NULL ? -EBADF : -EBUSY;
    }
    threat *t = c->head;
    c->head = c->tail = NULL;
    c->in_use = 0;
    pthread_mutex_unlock(&g_mu);
    while (t != NULL) {
        threat *next = t->next;
        free(t->path);
        free(t->name);
        free(t);
        t = next;
    }
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_getCurrentScanProgressStatus(
    JNIEnv *env, jclass cls, jint hScan, jbyteArray path, jintArray retPairs)
{
    (void)cls;
    char current[PATH_MAX];
    jint vals[6];
    pthread_mutex_lock(&g_mu);
    scan_ctx *c = ctx_of(hScan);
    if (c == NULL) {
        pthread_mutex_unlock(&g_mu);
        return -EBADF;
    }
    memcpy(current, c->current, sizeof current);
    vals[1] = c->params[5];
    vals[2] = c->scanned;
    vals[3] = c->errors;
    vals[4] = c->threats;
    int done = c->scanned + c->errors;
    vals[5] = c->known > 0 ? (jint)((long long)(done > c->known ? c->known : done) * 100 / c->known)
                           : 0;
    pthread_mutex_unlock(&g_mu);

    vals[0] = ess_put_bytes(env, path, current, strlen(current));
    for (int i = 0; i < 6; i++)
        ess_set_int(env, retPairs, i, vals[i]);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_scanPath(JNIEnv *env, jclass cls,
                                                                    jint hScan, jbyteArray path,
                                                                    jbyteArray destPath,
                                                                    jint scanFlags)
{
    (void)cls;
    (void)scanFlags;
    char *p = ess_bytes_to_cstr(env, path);
    if (p == NULL)
        return -EINVAL;
    struct stat st;
    if (stat(p, &st) != 0) {
        int rc = -errno;
        free(p);
        return rc;
    }
    int found = scan_paths(hScan, &p, 1);
    if (found == 0 && destPath != NULL && S_ISREG(st.st_mode)) {
        char *dest = ess_bytes_to_cstr(env, destPath);
        if (dest != NULL && dest[0] != '\0') {
            int rc = ess_copy_file(p, dest);
            if (rc != 0)
                found = rc;
        }
        free(dest);
    }
    free(p);
    return found;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_scanPathArray(
    JNIEnv *env, jclass cls, jint hScan, jobjectArray aScanDirectories)
{
    (void)cls;
    if (aScanDirectories == NULL)
        return scan_paths(hScan, NULL, 0);
    jsize n = (*env)->GetArrayLength(env, aScanDirectories);
    char **paths = calloc(n > 0 ? (size_t)n : 1, sizeof *paths);
    if (paths == NULL)
        return -ENOMEM;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, aScanDirectories, i);
        paths[i] = ess_jstring_to_cstr(env, s);
        if (s != NULL)
            (*env)->DeleteLocalRef(env, s);
    }
    int found = scan_paths(hScan, paths, n);
    for (jsize i = 0; i < n; i++)
        free(paths[i]);
    free(paths);
    return found;
}

static jint set_flag(jint h, int which, int value)
{
    pthread_mutex_lock(&g_mu);
    scan_ctx *c = ctx_of(h);
    if (c == NULL) {
        pthread_mutex_unlock(&g_mu);
        return -EBADF;
    }
    if (which == 0)
        c->suspended = value;
    else
        c->terminated = value;
    pthread_cond_broadcast(&g_cv);
    pthread_mutex_unlock(&g_mu);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_resumeScan(JNIEnv *env, jclass cls,
                                                                      jint hScan)
{
    (void)env;
    (void)cls;
    return set_flag(hScan, 0, 0);
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_suspendScan(JNIEnv *env, jclass cls,
                                                                       jint hScan)
{
    (void)env;
    (void)cls;
    return set_flag(hScan, 0, 1);
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_terminateScan(JNIEnv *env, jclass cls,
                                                                         jint hScan)
{
    (void)env;
    (void)cls;
    return set_flag(hScan, 1, 1);
}

/* Takes the oldest queued threat: 0 when one was written, 1 when the queue is empty. */
JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_takeNextThreat(
    JNIEnv *env, jclass cls, jint hScan, jbyteArray path, jintArray pathLen, jbyteArray threatName,
    jintArray threatNameLen, jintArray threatType)
{
    (void)cls;
    pthread_mutex_lock(&g_mu);
    scan_ctx *c = ctx_of(hScan);
    if (c == NULL) {
        pthread_mutex_unlock(&g_mu);
        return -EBADF;
    }
    threat *t = c->head;
    if (t != NULL) {
        c->head = t->next;
        if (c->head == NULL)
            c->tail = NULL;
    }
    pthread_mutex_unlock(&g_mu);
    if (t == NULL)
        return 1;

    ess_set_int(env, pathLen, 0, ess_put_bytes(env, path, t->path, strlen(t->path)));
    ess_set_int(env, threatNameLen, 0, ess_put_bytes(env, threatName, t->name, strlen(t->name)));
    ess_set_int(env, threatType, 0, t->type);
    free(t->path);
    free(t->name);
    free(t);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_setUPHash(JNIEnv *env, jclass cls,
                                                                     jbyteArray hashValue)
{
    (void)cls;
    unsigned char *copy = NULL;
    size_t n = 0;
    if (hashValue != NULL) {
        n = (size_t)(*env)->GetArrayLength(env, hashValue);
        copy = malloc(n > 0 ? n : 1);
        if (copy == NULL)
            return;
        (*env)->GetByteArrayRegion(env, hashValue, 0, (jsize)n, (jbyte *)copy);
    }
    pthread_mutex_lock(&g_mu);
    free(g_up_hash);
    g_up_hash = copy;
    g_up_hash_len = n;
    pthread_mutex_unlock(&g_mu);
}

/*
 * Cloud maintenance talks to the vendor's cloud service, which the stand-in does not have:
 * there is nothing to maintain, so the call returns without doing anything.
 */
JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_scanner_impl_NativeScanner_runCloudMaintenance(
    JNIEnv *env, jclass cls, jstring sUuid, jstring sUserName, jint iProtocolVersion)
{
    (void)env;
    (void)cls;
    (void)sUuid;
    (void)sUserName;
    (void)iProtocolVersion;
}
