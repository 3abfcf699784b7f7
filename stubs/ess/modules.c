/*
 * Stand-in for the engine library "ess", which is not available: ModuleExtractor, ModuleVersion
 * and UpdaterModule, working on module files in the engine directory (system property
 * "ems.engine.dir", see ess.c).
 *
 * A module file is "em<NNN>_32.dat" (NNN = module id, three digits). The stand-in reads it as
 * text: the first line starts with the decimal build number (> 0); an optional second line is
 * the version text. Its build date is the file's modification date.
 *
 * getESSModuleBuildId(id, ver) returns the build number, or
 *   -1  no engine directory known, or no such file
 *   -2  the file cannot be read
 *   -3  the file holds no build number
 *   -4  bad module id, or the build is older than `ver`
 * (ModuleExtractor writes the packaged module for -1..-4 and asks again.)
 *
 * loadModuleVersion returns 1 and fills the out-parameters (type id = module id, revision =
 * build number, build date packed as ((year-1970) << 16) | (month << 8) | day, version text =
 * the second line, or the build number when there is none); 0 when the file is missing; -1 when
 * it holds no build number.
 *
 * performUpdate(url, ...) takes its updates from a local directory: the url is "file://<dir>"
 * or an absolute path "<dir>". Every valid module file there whose build is newer than the
 * installed one is copied into the engine directory. Results, as the Java caller reads them:
 *    0  at least one module was updated
 *    1  the source holds modules, none newer than the installed ones ("already latest")
 *   -1  failed: no engine directory, a source that is not a local directory (the stand-in has
 *       no network client, so http and other URLs always fail), no valid module in the
 *       source, or a copy that failed
 * The user agent, login and period arguments are not used.
 */
#include "ess.h"

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

typedef struct {
    int build;         /* > 0 when valid */
    char text[256];    /* second line, trimmed; may be empty */
    time_t mtime;
} module_info;

/* Reads a module file; 0 on success, -ENOENT missing, -EIO unreadable, -EINVAL no build. */
static int read_module(const char *path, module_info *mi)
{
    memset(mi, 0, sizeof *mi);
    int fd = open(path, O_RDONLY);
    if (fd < 0)
        return errno == ENOENT || errno == ENOTDIR ? -ENOENT : -EIO;
    struct stat st;
    if (fstat(fd, &st) != 0 || !S_ISREG(st.st_mode)) {
        close(fd);
        return -EIO;
    }
    mi->mtime = st.st_mtime;
    char buf[1024];
    ssize_t n = read(fd, buf, sizeof buf - 1);
    close(fd);
    if (n < 0)
        return -EIO;
    buf[n] = '\0';

    long long build = 0;
    int digits = 0;
    for (char *p = buf; isdigit((unsigned char)*p) && digits < 10; p++, digits++)
        build = build * 10 + (*p - '0');
    if (digits == 0 || build <= 0 || build > 0x7fffffff)
        return -EINVAL;
    mi->build = (int)build;

    char *nl = strchr(buf, '\n');
    if (nl != NULL) {
        char *line = nl + 1;
        char *end = strchr(line, '\n');
        if (end == NULL)
            end = line + strlen(line);
        while (line < end && isspace((unsigned char)*line))
            line++;
        while (end > line && isspace((unsigned char)end[-1]))
            end--;
        size_t len = (size_t)(end - line);
        if (len >= sizeof mi->text)
            len = sizeof mi->text - 1;
        memcpy(mi->text, line, len);
        mi->text[len] = '\0';
    }
    return 0;
}

static char *module_path(const char *dir, int id)
{
    char name[32];
    snprintf(name, sizeof name, "em%03d_32.dat", id);
    return ess_path_join(dir, name);
}

/* Module id of a file name "em<NNN>_32.dat", or -1. */
static int module_id_of(const char *name)
{
    if (strlen(name) != 12 || strncmp(name, "em", 2) != 0 || strcmp(name + 5, "_32.dat") != 0)
        return -1;
    if (!isdigit((unsigned char)name[2]) || !isdigit((unsigned char)name[3]) ||
        !isdigit((unsigned char)name[4]))
        return -1;
    return (name[2] - '0') * 100 + (name[3] - '0') * 10 + (name[4] - '0');
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_ModuleExtractor_getESSModuleBuildId(JNIEnv *env,
                                                                            jclass cls,
                                                                            jint essModuleId,
                                                                            jint ver)
{
    (void)cls;
    if (essModuleId < 0 || essModuleId > 999)
        return -4;
    char *dir = ess_engine_dir(env);
    if (dir == NULL)
        return -1;
    char *path = module_path(dir, essModuleId);
    free(dir);
    if (path == NULL)
        return -2;
    module_info mi;
    int rc = read_module(path, &mi);
    free(path);
    if (rc == -ENOENT)
        return -1;
    if (rc == -EIO)
        return -2;
    if (rc != 0)
        return -3;
    if (mi.build < ver)
        return -4;
    return mi.build;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_ModuleVersion_loadModuleVersion(
    JNIEnv *env, jclass cls, jint moduleId, jintArray typeId, jintArray revision,
    jintArray buildDate, jobjectArray versionTxt)
{
    (void)cls;
    if (moduleId < 0 || moduleId > 999)
        return 0;
    char *dir = ess_engine_dir(env);
    if (dir == NULL)
        return 0;
    char *path = module_path(dir, moduleId);
    free(dir);
    if (path == NULL)
        return 0;
    module_info mi;
    int rc = read_module(path, &mi);
    free(path);
    if (rc == -ENOENT || rc == -EIO)
        return 0;
    if (rc != 0)
        return -1;

    struct tm tmv;
    memset(&tmv, 0, sizeof tmv);
    localtime_r(&mi.mtime, &tmv);
    jint packed = ((tmv.tm_year + 1900 - 1970) << 16) | ((tmv.tm_mon + 1) << 8) | tmv.tm_mday;

    ess_set_int(env, typeId, 0, moduleId);
    ess_set_int(env, revision, 0, mi.build);
    ess_set_int(env, buildDate, 0, packed);
    if (versionTxt != NULL && (*env)->GetArrayLength(env, versionTxt) > 0) {
        char num[16];
        const char *txt = mi.text;
        if (txt[0] == '\0') {
            snprintf(num, sizeof num, "%d", mi.build);
            txt = num;
        }
        jstring s = (*env)->NewStringUTF(env, txt);
        if (s == NULL)
            return -1;
        (*env)->SetObjectArrayElement(env, versionTxt, 0, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return 1;
}

/* Local source directory named by the update URL (malloc), or NULL. */
static char *source_dir(const char *url)
{
    if (url == NULL)
        return NULL;
    if (strncmp(url, "file://", 7) == 0)
        url += 7;
    else if (strncmp(url, "file:", 5) == 0)
        url += 5;
    if (url[0] != '/')
        return NULL;
    return strdup(url);
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_common_UpdaterModule_performUpdate(JNIEnv *env, jclass cls,
                                                                    jstring url, jint type,
                                                                    jstring userAgent,
                                                                    jstring user,
                                                                    jstring password,
                                                                    jint seconds)
{
    (void)cls;
    (void)type;
    (void)userAgent;
    (void)user;
    (void)password;
    (void)seconds;

    char *u = ess_jstring_to_cstr(env, url);
    char *src = source_dir(u);
    free(u);
    char *dst = ess_engine_dir(env);
    DIR *d = NULL;
    int result = -1;
    if (src == NULL || dst == NULL)
        goto out;
    if ((d = opendir(src)) == NULL)
        goto out;
    if (ess_mkdirs(dst) != 0)
        goto out;

    int valid = 0, updated = 0, failed = 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        int id = module_id_of(e->d_name);
        if (id < 0)
            continue;
        char *from = ess_path_join(src, e->d_name);
        char *to = ess_path_join(dst, e->d_name);
        module_info offered, installed;
        if (from != NULL && to != NULL && read_module(from, &offered) == 0) {
            valid++;
            if (read_module(to, &installed) != 0 || offered.build > installed.build) {
                if (ess_copy_file(from, to) == 0)
                    updated++;
                else
                    failed++;
            }
        }
        free(from);
        free(to);
    }
    if (valid == 0 || failed > 0)
        result = -1;
    else
        result = updated > 0 ? 0 : 1;

out:
    if (d != NULL)
        closedir(d);
    free(src);
    free(dst);
    return result;
}
