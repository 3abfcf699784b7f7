/*
 * Stand-in for the engine library "ess", which is not available: CharonModule (statistics
 * sender).
 *
 * enable/disable/isEnabled keep an on/off flag (off at load).
 *
 * addMobileStatisticsFile(file, type) copies the file into the queue directory
 * "<engine dir>/charon-queue/" (engine dir: see ess.c) as "<sha1 of the content>.<type>", the
 * type reduced to [a-z0-9_] and "unspecified" when empty. It returns false when no engine
 * directory is known or the file cannot be read or copied. The caller may then delete its
 * original.
 *
 * sendFiles delivers the queue. There is no statistics server: when the system property
 * "ems.charon.outbox" names a directory, the queued files are moved there together with a
 * manifest "manifest-<epoch seconds>-<n>.txt" (the data given by setGlobalStatisticsData, then
 * one line per file: name, type, size); when it is unset, nothing is sent and the files stay
 * queued.
 *
 * setGlobalStatisticsData copies the values of the GlobalStatisticsData getters.
 */
#include "ess.h"

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static int g_enabled = 0;

enum { G_COUNTRY, G_LANGUAGE, G_OS, G_APP, G_DEVICE, G_PRODUCT, G_COUNT };
static const char *const G_GETTERS[G_COUNT] = {"getCountry",    "getLanguage", "getOsVersion",
                                               "getAppVersion", "getDeviceId", "getProductType"};
static const char *const G_KEYS[G_COUNT] = {"country",     "language",  "os_version",
                                            "app_version", "device_id", "product_type"};
static char *g_globals[G_COUNT];
static int g_remote_admin_status = 0;

static char *queue_dir(JNIEnv *env)
{
    char *dir = ess_engine_dir(env);
    if (dir == NULL)
        return NULL;
    char *q = ess_path_join(dir, "charon-queue");
    free(dir);
    return q;
}

JNIEXPORT jboolean JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_isEnabled(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_mu);
    int on = g_enabled;
    pthread_mutex_unlock(&g_mu);
    return on ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_enable(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_mu);
    g_enabled = 1;
    pthread_mutex_unlock(&g_mu);
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_disable(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_mu);
    g_enabled = 0;
    pthread_mutex_unlock(&g_mu);
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_setGlobalStatisticsData(JNIEnv *env,
                                                                             jclass cls,
                                                                             jobject globData)
{
    (void)cls;
    char *vals[G_COUNT] = {NULL};
    jint status = 0;
    if (globData != NULL) {
        jclass k = (*env)->GetObjectClass(env, globData);
        for (int i = 0; i < G_COUNT; i++) {
            jmethodID m = (*env)->GetMethodID(env, k, G_GETTERS[i], "()Ljava/lang/String;");
            if (m == NULL) {
                (*env)->ExceptionClear(env);
                continue;
            }
            jstring s = (jstring)(*env)->CallObjectMethod(env, globData, m);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
                continue;
            }
            vals[i] = ess_jstring_to_cstr(env, s);
            if (s != NULL)
                (*env)->DeleteLocalRef(env, s);
        }
        jmethodID m = (*env)->GetMethodID(env, k, "getRemoteAdminStatus", "()I");
        if (m != NULL) {
            status = (*env)->CallIntMethod(env, globData, m);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
                status = 0;
            }
        } else {
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, k);
    }
    pthread_mutex_lock(&g_mu);
    for (int i = 0; i < G_COUNT; i++) {
        free(g_globals[i]);
        g_globals[i] = vals[i];
    }
    g_remote_admin_status = status;
    pthread_mutex_unlock(&g_mu);
}

JNIEXPORT jboolean JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_addMobileStatisticsFile(JNIEnv *env,
                                                                             jclass cls,
                                                                             jstring filename,
                                                                             jstring filetype)
{
    (void)cls;
    jboolean ok = JNI_FALSE;
    char *src = ess_jstring_to_cstr(env, filename);
    char *type = ess_jstring_to_cstr(env, filetype);
    char *qdir = queue_dir(env);
    char *tmp = NULL, *dest = NULL;
    int in = -1, out = -1;

    if (src == NULL || qdir == NULL || ess_mkdirs(qdir) != 0)
        goto done;
    struct stat st;
    if (stat(src, &st) != 0 || !S_ISREG(st.st_mode))
        goto done;
    if ((in = open(src, O_RDONLY)) < 0)
        goto done;

    static unsigned g_incoming = 0;
    pthread_mutex_lock(&g_mu);
    unsigned seq = g_incoming++;
    pthread_mutex_unlock(&g_mu);
    char tname[64];
    snprintf(tname, sizeof tname, ".incoming-%ld-%u", (long)getpid(), seq);
    if ((tmp = ess_path_join(qdir, tname)) == NULL)
        goto done;
    if ((out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600)) < 0)
        goto done;

    ess_sha1_ctx ctx;
    ess_sha1_init(&ctx);
    char buf[65536];
    int err = 0;
    for (;;) {
        ssize_t r = read(in, buf, sizeof buf);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            err = 1;
            break;
        }
        if (r == 0)
            break;
        ess_sha1_update(&ctx, buf, (size_t)r);
        if (ess_write_all(out, buf, (size_t)r) != 0) {
            err = 1;
            break;
        }
    }
    if (close(out) != 0)
        err = 1;
    out = -1;
    if (err)
        goto done;

    unsigned char digest[20];
    ess_sha1_final(&ctx, digest);
    char name[41 + 1 + 64];
    ess_hex(digest, 20, name);
    size_t n = 40;
    name[n++] = '.';
    size_t start = n;
    for (const char *p = type ? type : ""; *p && n < sizeof name - 1; p++) {
        unsigned char ch = (unsigned char)tolower((unsigned char)*p);
        if (isalnum(ch) || ch == '_')
            name[n++] = (char)ch;
    }
    name[n] = '\0';
    if (n == start)
        strcpy(name + start, "unspecified");
    if ((dest = ess_path_join(qdir, name)) == NULL)
        goto done;
    if (rename(tmp, dest) == 0)
        ok = JNI_TRUE;

done:
    if (in >= 0)
        close(in);
    if (out >= 0)
        close(out);
    if (tmp != NULL && !ok)
        unlink(tmp);
    free(tmp);
    free(dest);
    free(src);
    free(type);
    free(qdir);
    return ok;
}

/* Moves src to dst (rename, or copy and delete across file systems). */
static int move_file(const char *src, const char *dst)
{
    if (rename(src, dst) == 0)
        return 0;
    if (errno != EXDEV)
        return -errno;
    int rc = ess_copy_file(src, dst);
    if (rc == 0 && unlink(src) != 0)
        rc = -errno;
    return rc;
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_CharonModule_sendFiles(JNIEnv *env, jclass cls)
{
    (void)cls;
    char *outbox = ess_system_property(env, "ems.charon.outbox");
    char *qdir = queue_dir(env);
    DIR *d = NULL;
    FILE *manifest = NULL;
    char *mpath = NULL;
    if (outbox == NULL || qdir == NULL || ess_mkdirs(outbox) != 0)
        goto done;
    if ((d = opendir(qdir)) == NULL)
        goto done;

    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (e->d_name[0] == '.')
            continue;   /* ".", "..", files still being added */
        char *from = ess_path_join(qdir, e->d_name);
        char *to = ess_path_join(outbox, e->d_name);
        struct stat st;
        if (from != NULL && to != NULL && stat(from, &st) == 0 && S_ISREG(st.st_mode) &&
            move_file(from, to) == 0) {
            if (manifest == NULL) {
                for (int n = 0; n < 1000 && manifest == NULL; n++) {
                    char mname[64];
                    snprintf(mname, sizeof mname, "manifest-%lld-%d.txt",
                             (long long)time(NULL), n);
                    free(mpath);
                    mpath = ess_path_join(outbox, mname);
                    if (mpath == NULL)
                        break;
                    int fd = open(mpath, O_WRONLY | O_CREAT | O_EXCL, 0600);
                    if (fd >= 0)
                        manifest = fdopen(fd, "w");
                }
                if (manifest != NULL) {
                    pthread_mutex_lock(&g_mu);
                    for (int i = 0; i < G_COUNT; i++)
                        fprintf(manifest, "%s=%s\n", G_KEYS[i],
                                g_globals[i] ? g_globals[i] : "");
                    fprintf(manifest, "remote_admin_status=%d\n", g_remote_admin_status);
                    pthread_mutex_unlock(&g_mu);
                }
            }
            if (manifest != NULL) {
                const char *dot = strchr(e->d_name, '.');
                fprintf(manifest, "file=%s\ttype=%s\tsize=%lld\n", e->d_name,
                        dot ? dot + 1 : "", (long long)st.st_size);
            }
        }
        free(from);
        free(to);
    }

done:
    if (manifest != NULL)
        fclose(manifest);
    if (d != NULL)
        closedir(d);
    free(mpath);
    free(outbox);
    free(qdir);
}
