/*
 * Stand-in for the engine library "ess", which is not available. Shared helpers of the
 * stand-in's C files. See ess.c for the overview and the settings it reads.
 */
#ifndef ESS_STANDIN_H
#define ESS_STANDIN_H

#include <jni.h>
#include <stddef.h>
#include <stdint.h>

/* --- Java value helpers --- */

/* Copies a byte[] into a new NUL-terminated string (malloc). NULL for a null array. */
char *ess_bytes_to_cstr(JNIEnv *env, jbyteArray arr);
/* Copies a java.lang.String into a new NUL-terminated UTF-8 string (malloc). NULL for null. */
char *ess_jstring_to_cstr(JNIEnv *env, jstring s);
/* Writes at most the array's length of bytes from src; returns the count written. */
jint ess_put_bytes(JNIEnv *env, jbyteArray dst, const void *src, size_t len);
/* Sets arr[idx] = v when arr is non-null and long enough. */
void ess_set_int(JNIEnv *env, jintArray arr, jint idx, jint v);
/* Value of the Java system property `name` (malloc), or NULL when unset. */
char *ess_system_property(JNIEnv *env, const char *name);

/* --- engine state --- */

int ess_is_initialized(void);
/* The engine's working directory (malloc), or NULL when none is known. See ess.c. */
char *ess_engine_dir(JNIEnv *env);

/* --- file helpers --- */

/* mkdir -p; returns 0 or -errno. */
int ess_mkdirs(const char *dir);
/* Joins dir and name with one '/' (malloc). */
char *ess_path_join(const char *dir, const char *name);
/* Copies src to dst through a temporary file and rename; returns 0 or -errno. */
int ess_copy_file(const char *src, const char *dst);
/* Writes all of buf to fd; returns 0 or -errno. */
int ess_write_all(int fd, const void *buf, size_t len);

/* --- SHA-1 (FIPS 180-4) --- */

typedef struct {
    uint32_t h[5];
    uint64_t length;          /* bytes hashed so far */
    unsigned char block[64];
    size_t used;              /* bytes waiting in block */
} ess_sha1_ctx;

void ess_sha1_init(ess_sha1_ctx *ctx);
void ess_sha1_update(ess_sha1_ctx *ctx, const void *data, size_t len);
void ess_sha1_final(ess_sha1_ctx *ctx, unsigned char out[20]);
void ess_sha1(const void *data, size_t len, unsigned char out[20]);
/* Lower-case hex of `len` bytes into out (2*len+1 bytes). */
void ess_hex(const unsigned char *in, size_t len, char *out);

#endif
