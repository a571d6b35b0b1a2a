/*
 * libada40native: a diffusion on a cylinder of rings of 64 cells, run in full or in an adaptive
 * mode that skips quiet 8x8 groups and still gives bit-identical values.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define W 64
#define G 8

typedef struct {
    double ms;
    long updates, skips;
} Stats;

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static double group_mean(const double *v, int rings, int x, int y) {
    int gx = x / G * G, gy = y / G * G, h = rings - gy < G ? rings - gy : G;
    double sum = 0;
    for (int j = gy; j < gy + h; j++)
        for (int i = gx; i < gx + G; i++) sum += v[j * W + i];
    return sum / (G * h);
}

/*
 * Events are [tick, x, y, amount], readouts [tick, x, y, channel]; out gets two values a readout.
 * A group is skipped when no cell in it or its border changed in the previous tick and no event
 * lands there this tick: its cells would compute the same values again.
 */
static Stats run(int rings, int ticks, int adaptive, const double *ev, int nev, const int *rd, int nrd,
                 double *out) {
    int cells = rings * W, gw = W / G, gh = (rings + G - 1) / G;
    double *cur = calloc(cells, sizeof(double)), *nxt = calloc(cells, sizeof(double));
    double *prev = calloc(cells, sizeof(double));
    char *dirty = calloc(cells, 1), *active = calloc(gw * gh, 1);
    Stats s = {0, 0, 0};
    memset(out, 0, 2 * nrd * sizeof(double));
    double t0 = now_ms();
    for (int t = 0; t < ticks; t++) {
        memcpy(prev, cur, cells * sizeof(double));
        for (int e = 0; e < nev; e++) {
            const double *p = ev + 4 * e;
            long x = ((long) p[1] % W + W) % W, y = (long) p[2];
            if (p[0] != t || y < 0 || y >= rings) continue;
            cur[y * W + x] += p[3];
            dirty[y * W + x] = 2;
        }
        memset(active, !adaptive, gw * gh);
        for (int c = 0; adaptive && c < cells; c++) {
            if (!dirty[c]) continue;
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    int y = c / W + dy, x = (c % W + dx + W) % W;
                    if (y >= 0 && y < rings) active[y / G * gw + x / G] = 1;
                }
        }
        for (int g = 0; g < gw * gh; g++) {
            int gx = g % gw * G, gy = g / gw * G, h = rings - gy < G ? rings - gy : G;
            for (int y = gy; y < gy + h; y++)
                for (int x = gx; x < gx + G; x++) {
                    int c = y * W + x;
                    double v = cur[c];
                    if (active[g]) {
                        double up = y > 0 ? cur[c - W] : v, down = y < rings - 1 ? cur[c + W] : v;
                        double left = cur[y * W + (x + W - 1) % W], right = cur[y * W + (x + 1) % W];
                        nxt[c] = v + 0.2 * (left + right + up + down - 4 * v);
                    } else {
                        nxt[c] = v;
                    }
                }
            if (active[g]) s.updates += G * h; else s.skips++;
        }
        for (int c = 0; c < cells; c++) dirty[c] = dirty[c] == 2 || nxt[c] != prev[c];
        double *swap = cur; cur = nxt; nxt = swap;
        for (int r = 0; r < nrd; r++) {
            const int *q = rd + 4 * r;
            if (q[0] != t || q[1] < 0 || q[1] >= W || q[2] < 0 || q[2] >= rings) continue;
            if (q[3] == 1) {
                out[2 * r] = group_mean(cur, rings, q[1], q[2]);
                out[2 * r + 1] = out[2 * r] - group_mean(prev, rings, q[1], q[2]);
            } else {
                out[2 * r] = cur[q[2] * W + q[1]];
                out[2 * r + 1] = out[2 * r] - prev[q[2] * W + q[1]];
            }
        }
    }
    s.ms = now_ms() - t0;
    free(cur); free(nxt); free(prev); free(dirty); free(active);
    return s;
}

JNIEXPORT jdoubleArray JNICALL Java_com_taldefen_launcher_NativeAda40_solve(
        JNIEnv *env, jobject self, jint ticks, jint flags, jdoubleArray events, jintArray readouts) {
    int nev = (*env)->GetArrayLength(env, events) / 4, nrd = (*env)->GetArrayLength(env, readouts) / 4;
    jdouble *ev = (*env)->GetDoubleArrayElements(env, events, NULL);
    jint *rd = (*env)->GetIntArrayElements(env, readouts, NULL);
    double *res = calloc(4 + 2 * nrd, sizeof(double));
    Stats s = run(W, ticks, flags & 8, ev, nev, rd, nrd, res + 4);
    res[0] = s.ms;
    res[1] = s.updates;
    res[2] = (double) ticks * W * W;
    res[3] = s.skips;
    (*env)->ReleaseDoubleArrayElements(env, events, ev, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, readouts, rd, JNI_ABORT);
    jdoubleArray out = (*env)->NewDoubleArray(env, 4 + 2 * nrd);
    (*env)->SetDoubleArrayRegion(env, out, 0, 4 + 2 * nrd, res);
    free(res);
    return out;
}

static uint64_t splitmix64(uint64_t *state) {
    uint64_t z = (*state += 0x9E3779B97F4A7C15ULL);
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

static double unit(uint64_t *state) {
    return (splitmix64(state) >> 11) * (1.0 / 9007199254740992.0);
}

static uint64_t fnv1a(const double *v, int n) {
    uint64_t h = 0xCBF29CE484222325ULL;
    const unsigned char *b = (const unsigned char *) v;
    for (size_t i = 0; i < n * sizeof(double); i++) h = (h ^ b[i]) * 0x100000001B3ULL;
    return h;
}

/* Runs one generated input full (job A) and adaptive (job B); see NativeAda40.bench for the indexes. */
JNIEXPORT jdoubleArray JNICALL Java_com_taldefen_launcher_NativeAda40_benchA(
        JNIEnv *env, jobject self, jlong seed, jint density, jint sparse, jint teachAt, jint bad, jint rings,
        jint detail) {
    double r[17] = {0};
    jdoubleArray out = (*env)->NewDoubleArray(env, 17);
    if (rings < 1 || detail < 1) {
        r[16] = 1;
        (*env)->SetDoubleArrayRegion(env, out, 0, 17, r);
        return out;
    }
    int ticks = 200, cells = rings * W, nev = 0, nrd = rings * detail;
    int teach = teachAt >= 0 && teachAt < ticks ? bad : 0;
    uint64_t state = (uint64_t) seed;
    double *ev = malloc((cells + (sparse > 0 ? sparse : 0) + (teach > 0 ? teach : 0)) * 4 * sizeof(double));
    for (int c = 0; c < cells; c++) {
        if ((int) (splitmix64(&state) % 1000) >= density) continue;
        double *e = ev + 4 * nev++;
        e[0] = 0; e[1] = c % W; e[2] = c / W; e[3] = unit(&state);
    }
    for (int i = 0; i < sparse; i++) {
        double *e = ev + 4 * nev++;
        e[0] = splitmix64(&state) % ticks; e[1] = splitmix64(&state) % W;
        e[2] = splitmix64(&state) % rings; e[3] = unit(&state);
    }
    for (int i = 0; i < teach; i++) {
        double *e = ev + 4 * nev++;
        e[0] = teachAt; e[1] = splitmix64(&state) % W; e[2] = splitmix64(&state) % rings; e[3] = -1;
    }
    int *rd = malloc(nrd * 4 * sizeof(int));
    for (int i = 0; i < nrd; i++) {
        int *q = rd + 4 * i;
        q[0] = ticks - 1; q[1] = i % detail * W / detail; q[2] = i / detail; q[3] = 0;
    }
    double *a = malloc(2 * nrd * sizeof(double)), *b = malloc(2 * nrd * sizeof(double));
    Stats sa = run(rings, ticks, 0, ev, nev, rd, nrd, a);
    Stats sb = run(rings, ticks, 1, ev, nev, rd, nrd, b);
    int differ = 0;
    for (int i = 0; i < 2 * nrd; i++) differ += a[i] != b[i];
    uint64_t ha = fnv1a(a, 2 * nrd), hb = fnv1a(b, 2 * nrd);
    double vals[16] = {cells, sa.ms, sa.updates, sb.ms, ticks, differ == 0, sb.updates, (double) ticks * cells,
                       sb.skips, nev, nrd, differ, ha >> 32, ha & 0xFFFFFFFFULL, hb >> 32, hb & 0xFFFFFFFFULL};
    memcpy(r, vals, sizeof(vals));
    (*env)->SetDoubleArrayRegion(env, out, 0, 17, r);
    free(ev); free(rd); free(a); free(b);
    return out;
}
