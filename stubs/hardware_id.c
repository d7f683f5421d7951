/*
 * Stand-in for the native hardware-id library (libhardware_id_generator), which can't be had here.
 * It derives an id from this machine's /etc/machine-id (or its hostname) and the algorithm code,
 * so the same machine and code always give the same id and two codes give two ids.
 * The Maven build compiles it onto the test and example classpath only.
 */
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static char id[65];

static unsigned long long fnv1a(const char *text, unsigned long long hash) {
    for (; *text; text++) {
        hash ^= (unsigned char) *text;
        hash *= 1099511628211ULL;
    }
    return hash;
}

const char *get_hardware_id(int algo_code) {
    char machine[256] = "";
    FILE *file = fopen("/etc/machine-id", "r");
    if (file == NULL || fgets(machine, sizeof machine, file) == NULL) {
        gethostname(machine, sizeof machine - 1);
    }
    if (file != NULL) {
        fclose(file);
    }
    machine[strcspn(machine, "\n")] = '\0';

    char code[16];
    snprintf(code, sizeof code, ":%d", algo_code);
    unsigned long long first = fnv1a(code, fnv1a(machine, 14695981039346656037ULL));
    unsigned long long second = fnv1a(machine, fnv1a(code, first));
    snprintf(id, sizeof id, "%016llx%016llx", first, second);
    return id;
}

const char *get_version(void) {
    return "hardware_id_generator stand-in 1.0";
}
