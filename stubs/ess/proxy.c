/*
 * Stand-in for the engine library "ess", which is not available: the proxy that the engine's own
 * connections use. The stand-in makes no connections of its own, so it only keeps the proxy it is
 * given until it is reset.
 */
#include <pthread.h>
#include <stdlib.h>

#include "ess.h"

static pthread_mutex_t g_proxy_mu = PTHREAD_MUTEX_INITIALIZER;
static char *g_host;
static int g_port;
static char *g_user;
static char *g_password;

static void proxy_clear(void)
{
    free(g_host);
    free(g_user);
    free(g_password);
    g_host = g_user = g_password = NULL;
    g_port = 0;
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_ProxyServer_setup(JNIEnv *env, jclass cls, jstring host, jint port,
                                                         jstring user, jstring password)
{
    (void)cls;
    pthread_mutex_lock(&g_proxy_mu);
    proxy_clear();
    g_host = ess_jstring_to_cstr(env, host);
    g_port = port;
    g_user = ess_jstring_to_cstr(env, user);
    g_password = ess_jstring_to_cstr(env, password);
    pthread_mutex_unlock(&g_proxy_mu);
}

JNIEXPORT void JNICALL
Java_com_quanorix_ems2_nativeapi_common_ProxyServer_reset(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_proxy_mu);
    proxy_clear();
    pthread_mutex_unlock(&g_proxy_mu);
}
