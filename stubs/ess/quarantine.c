/*
 * Stand-in for the engine library "ess", which is not available: QuarantineAPI.
 *
 * insert moves a regular file into the quarantine directory it is given (created when
 * missing): the file is written there as "<10-digit epoch seconds>_<5-digit counter>.quar" and
 * the original is deleted. If the original cannot be deleted, the quarantine copy is removed
 * and insert fails, so a file is never in both places.
 *
 * A quarantine file holds, in this order (integers big-endian):
 *   8 bytes  "ESSQUAR1"
 *   u32      length of the original path, then the path bytes
 *   u32      length of the threat name, then the name bytes
 *   i64      quarantine time, seconds since 1970
 *   u32      original permission bits
 *   u64      original size
 *   the original bytes, each XORed with 0x5A (so the quarantined file does not carry the
 *   readable content, and a later scan does not find it again)
 *
 * query fills intsBuffer as [0] year, [1] month 1..12, [2] day, [3] hour, [4] minute,
 * [5] second (local time of quarantining), [6] original size (capped at 2^31-1), rest 0.
 * restore writes the content back to restorePath, or to the original path when restorePath is
 * null, refuses to overwrite an existing file, creates missing parent directories, and then
 * deletes the quarantine file. The mode argument is accepted and not used. removeFile deletes a
 * quarantine file (only files that carry the header above).
 *
 * All calls return 0 on success and a negative errno value on failure (-EINVAL for a file that
 * is not a quarantine file).
 */
#include "ess.h"

#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define QMAGIC "ESSQUAR1"
#define QMAGIC_LEN 8
#define QXOR 0x5A

typedef struct {
    char *path;
    char *name;
    int64_t time;
    uint32_t mode;
    uint64_t size;
} qheader;

static void put_u32(unsigned char *p, uint32_t v)
{
    for (int i = 0; i < 4; i++)
        p[i] = (unsigned char)(v >> (24 - 8 * i));
}

static void put_u64(unsigned char *p, uint64_t v)
{
    for (int i = 0; i < 8; i++)
        p[i] = (unsigned char)(v >> (56 - 8 * i));
}

static uint64_t get_be(const unsigned char *p, int n)
{
    uint64_t v = 0;
    for (int i = 0; i < n; i++)
        v = v << 8 | p[i];
    return v;
}

static int read_full(int fd, void *buf, size_t len)
{
    char *p = buf;
    while (len > 0) {
        ssize_t r = read(fd, p, len);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            return -errno;
        }
        if (r == 0)
            return -EINVAL;   /* truncated */
        p += r;
        len -= (size_t)r;
    }
    return 0;
}

static char *read_string(int fd, int *rc)
{
    unsigned char lb[4];
    if ((*rc = read_full(fd, lb, 4)) != 0)
        return NULL;
    uint32_t n = (uint32_t)get_be(lb, 4);
    if (n > 65536) {
        *rc = -EINVAL;
        return NULL;
    }
    char *s = malloc(n + 1);
    if (s == NULL) {
        *rc = -ENOMEM;
        return NULL;
    }
    if ((*rc = read_full(fd, s, n)) != 0) {
        free(s);
        return NULL;
    }
    s[n] = '\0';
    return s;
}

static void free_header(qheader *h)
{
    free(h->path);
    free(h->name);
    h->path = h->name = NULL;
}

/* Opens a quarantine file and reads its header; returns the fd (at the content) or -errno. */
static int open_quarantine(const char *qpath, qheader *h)
{
    memset(h, 0, sizeof *h);
    int fd = open(qpath, O_RDONLY);
    if (fd < 0)
        return -errno;
    char magic[QMAGIC_LEN];
    int rc = read_full(fd, magic, QMAGIC_LEN);
    if (rc == 0 && memcmp(magic, QMAGIC, QMAGIC_LEN) != 0)
        rc = -EINVAL;
    if (rc == 0)
        h->path = read_string(fd, &rc);
    if (rc == 0)
        h->name = read_string(fd, &rc);
    unsigned char tail[20];
    if (rc == 0)
        rc = read_full(fd, tail, sizeof tail);
    if (rc != 0) {
        free_header(h);
        close(fd);
        return rc;
    }
    h->time = (int64_t)get_be(tail, 8);
    h->mode = (uint32_t)get_be(tail + 8, 4);
    h->size = get_be(tail + 12, 8);
    return fd;
}

/* Copies len bytes (or to end of input when len is -1) from in to out, XORing each byte. */
static int copy_xor(int in, int out, int64_t len, uint64_t *copied)
{
    unsigned char buf[65536];
    uint64_t total = 0;
    for (;;) {
        size_t want = sizeof buf;
        if (len >= 0 && (uint64_t)len - total < want)
            want = (size_t)((uint64_t)len - total);
        if (want == 0)
            break;
        ssize_t r = read(in, buf, want);
        if (r < 0) {
            if (errno == EINTR)
                continue;
            return -errno;
        }
        if (r == 0)
            break;
        for (ssize_t i = 0; i < r; i++)
            buf[i] ^= QXOR;
        int rc = ess_write_all(out, buf, (size_t)r);
        if (rc != 0)
            return rc;
        total += (uint64_t)r;
    }
    if (copied)
        *copied = total;
    return 0;
}

/* insert(name = threat name, path = original file, description = quarantine directory) */
JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_quarantine_QuarantineAPI_insert(JNIEnv *env, jclass cls,
                                                                jbyteArray name, jbyteArray path,
                                                                jbyteArray description)
{
    (void)cls;
    char *threat = ess_bytes_to_cstr(env, name);
    char *orig = ess_bytes_to_cstr(env, path);
    char *dir = ess_bytes_to_cstr(env, description);
    char *dest = NULL;
    int in = -1, out = -1, rc = 0;
    struct stat st;

    if (threat == NULL || orig == NULL || dir == NULL || orig[0] == '\0' || dir[0] == '\0') {
        rc = -EINVAL;
        goto done;
    }
    if (stat(orig, &st) != 0) {
        rc = -errno;
        goto done;
    }
    if (!S_ISREG(st.st_mode)) {
        rc = -EINVAL;
        goto done;
    }
    if ((rc = ess_mkdirs(dir)) != 0)
        goto done;
    if ((in = open(orig, O_RDONLY)) < 0) {
        rc = -errno;
        goto done;
    }

    time_t now = time(NULL);
    for (int n = 0; n < 100000 && out < 0; n++) {
        char fname[64];
        snprintf(fname, sizeof fname, "%010lld_%05d.quar", (long long)now, n);
        free(dest);
        dest = ess_path_join(dir, fname);
        if (dest == NULL) {
            rc = -ENOMEM;
            goto done;
        }
        out = open(dest, O_WRONLY | O_CREAT | O_EXCL, 0600);
        if (out < 0 && errno != EEXIST) {
            rc = -errno;
            free(dest);
            dest = NULL;
            goto done;
        }
    }
    if (out < 0) {
        rc = -EEXIST;
        free(dest);
        dest = NULL;
        goto done;
    }

    size_t plen = strlen(orig), tlen = strlen(threat);
    size_t hlen = QMAGIC_LEN + 4 + plen + 4 + tlen + 20;
    unsigned char *hdr = malloc(hlen);
    if (hdr == NULL) {
        rc = -ENOMEM;
        goto fail;
    }
    unsigned char *p = hdr;
    memcpy(p, QMAGIC, QMAGIC_LEN);
    p += QMAGIC_LEN;
    put_u32(p, (uint32_t)plen);
    memcpy(p + 4, orig, plen);
    p += 4 + plen;
    put_u32(p, (uint32_t)tlen);
    memcpy(p + 4, threat, tlen);
    p += 4 + tlen;
    put_u64(p, (uint64_t)(int64_t)now);
    put_u32(p + 8, (uint32_t)(st.st_mode & 07777));
    put_u64(p + 12, (uint64_t)st.st_size);
    rc = ess_write_all(out, hdr, hlen);
    free(hdr);
    if (rc != 0)
        goto fail;

    uint64_t copied = 0;
    if ((rc = copy_xor(in, out, (int64_t)st.st_size, &copied)) != 0)
        goto fail;
    if (copied != (uint64_t)st.st_size) {
        rc = -EIO;
        goto fail;
    }
    if (close(out) != 0) {
        out = -1;
        rc = -errno;
        goto fail;
    }
    out = -1;
    if (unlink(orig) != 0) {
        rc = -errno;
        goto fail;
    }
    goto done;

fail:
    if (out >= 0)
        close(out);
    out = -1;
    if (dest != NULL)
        unlink(dest);
done:
    if (in >= 0)
        close(in);
    if (out >= 0)
        close(out);
    free(dest);
    free(threat);
    free(orig);
    free(dir);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_quarantine_QuarantineAPI_removeFile(JNIEnv *env, jclass cls,
                                                                    jbyteArray quarantinePath)
{
    (void)cls;
    char *qpath = ess_bytes_to_cstr(env, quarantinePath);
    if (qpath == NULL)
        return -EINVAL;
    qheader h;
    int fd = open_quarantine(qpath, &h);
    int rc = fd < 0 ? fd : 0;
    if (fd >= 0) {
        close(fd);
        free_header(&h);
        if (unlink(qpath) != 0)
            rc = -errno;
    }
    free(qpath);
    return rc;
}

/* Creates the parent directories of a file path. */
static int make_parent(const char *file)
{
    char *dir = strdup(file);
    if (dir == NULL)
        return -ENOMEM;
    char *slash = strrchr(dir, '/');
    int rc = 0;
    if (slash != NULL && slash != dir) {
        *slash = '\0';
        rc = ess_mkdirs(dir);
    }
    free(dir);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_quarantine_QuarantineAPI_restore(JNIEnv *env, jclass cls,
                                                                 jbyteArray quarantinePath,
                                                                 jint mode,
                                                                 jbyteArray restorePath)
{
    (void)cls;
    (void)mode;
    char *qpath = ess_bytes_to_cstr(env, quarantinePath);
    char *target = ess_bytes_to_cstr(env, restorePath);
    if (qpath == NULL) {
        free(target);
        return -EINVAL;
    }
    qheader h;
    int in = open_quarantine(qpath, &h);
    if (in < 0) {
        free(qpath);
        free(target);
        return in;
    }
    const char *dest = (target != NULL && target[0] != '\0') ? target : h.path;
    int rc = 0, out = -1;

    if (dest == NULL || dest[0] == '\0') {
        rc = -EINVAL;
        goto done;
    }
    if ((rc = make_parent(dest)) != 0)
        goto done;
    out = open(dest, O_WRONLY | O_CREAT | O_EXCL, (mode_t)(h.mode ? h.mode : 0644));
    if (out < 0) {
        rc = -errno;
        goto done;
    }
    uint64_t copied = 0;
    rc = copy_xor(in, out, (int64_t)h.size, &copied);
    if (rc == 0 && copied != h.size)
        rc = -EINVAL;
    if (close(out) != 0 && rc == 0)
        rc = -errno;
    out = -1;
    if (rc == 0 && unlink(qpath) != 0)
        rc = -errno;
    if (rc != 0)
        unlink(dest);

done:
    close(in);
    free_header(&h);
    free(qpath);
    free(target);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_quarantine_QuarantineAPI_query(JNIEnv *env, jclass cls,
                                                               jbyteArray strFile,
                                                               jintArray intsBuffer,
                                                               jbyteArray pathBuffer,
                                                               jintArray pathLength,
                                                               jbyteArray threatBuffer,
                                                               jintArray threatLength)
{
    (void)cls;
    char *qpath = ess_bytes_to_cstr(env, strFile);
    if (qpath == NULL)
        return -EINVAL;
    qheader h;
    int fd = open_quarantine(qpath, &h);
    free(qpath);
    if (fd < 0)
        return fd;
    close(fd);

    time_t t = (time_t)h.time;
    struct tm tmv;
    memset(&tmv, 0, sizeof tmv);
    localtime_r(&t, &tmv);
    jint ints[10] = {0};
    ints[0] = tmv.tm_year + 1900;
    ints[1] = tmv.tm_mon + 1;
    ints[2] = tmv.tm_mday;
    ints[3] = tmv.tm_hour;
    ints[4] = tmv.tm_min;
    ints[5] = tmv.tm_sec;
    ints[6] = h.size > INT32_MAX ? INT32_MAX : (jint)h.size;
    for (int i = 0; i < 10; i++)
        ess_set_int(env, intsBuffer, i, ints[i]);

    ess_set_int(env, pathLength, 0, ess_put_bytes(env, pathBuffer, h.path, strlen(h.path)));
    ess_set_int(env, threatLength, 0, ess_put_bytes(env, threatBuffer, h.name, strlen(h.name)));
    free_header(&h);
    return 0;
}
