/*
 * Stand-in for the engine library "ess", which is not available: AntiphisingAPI.httpResolve.
 *
 * URLs are classified from a list file on this machine, named by the Java system property
 *     ems.antiphishing.list
 * read at every lookup. Each line is "category<TAB>url-prefix"; empty lines and lines starting
 * with '#' are skipped. Categories (case ignored) and the verdicts returned:
 *     phishing -> 2    malware -> 3    scam -> 5
 * A line matches when the URL starts with its prefix, ignoring case; a prefix without "://"
 * is also compared with the URL after its "scheme://". The first matching line wins. Phishing
 * and malware lines count when riskTypeFlags has bit 0x1, scam lines when it has bit 0x2.
 * Without the property, without the file, or without a matching line the URL is safe (0).
 * The resolved address and the key are not used.
 */
#include "ess.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static int category_verdict(const char *cat, int *flag)
{
    if (strcasecmp(cat, "phishing") == 0) {
        *flag = 0x1;
        return 2;
    }
    if (strcasecmp(cat, "malware") == 0) {
        *flag = 0x1;
        return 3;
    }
    if (strcasecmp(cat, "scam") == 0) {
        *flag = 0x2;
        return 5;
    }
    return 0;
}

static int prefix_matches(const char *url, const char *prefix)
{
    size_t n = strlen(prefix);
    if (n == 0)
        return 0;
    if (strncasecmp(url, prefix, n) == 0)
        return 1;
    if (strstr(prefix, "://") == NULL) {
        const char *sep = strstr(url, "://");
        if (sep != NULL && strncasecmp(sep + 3, prefix, n) == 0)
            return 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_quanorix_ems2_nativeapi_antiphising_AntiphisingAPI_httpResolve(JNIEnv *env, jclass cls,
                                                                       jstring url,
                                                                       jbyteArray address,
                                                                       jbyteArray pdesKey,
                                                                       jint riskTypeFlags)
{
    (void)cls;
    (void)address;
    (void)pdesKey;
    char *u = ess_jstring_to_cstr(env, url);
    char *list = ess_system_property(env, "ems.antiphishing.list");
    FILE *f = (u != NULL && list != NULL) ? fopen(list, "r") : NULL;
    int verdict = 0;
    if (f != NULL) {
        char *line = NULL;
        size_t cap = 0;
        ssize_t len;
        while (verdict == 0 && (len = getline(&line, &cap, f)) >= 0) {
            while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r'))
                line[--len] = '\0';
            if (len == 0 || line[0] == '#')
                continue;
            char *tab = strchr(line, '\t');
            if (tab == NULL)
                continue;
            *tab = '\0';
            int flag = 0;
            int v = category_verdict(line, &flag);
            if (v != 0 && (riskTypeFlags & flag) && prefix_matches(u, tab + 1))
                verdict = v;
        }
        free(line);
        fclose(f);
    }
    free(list);
    free(u);
    return verdict;
}
