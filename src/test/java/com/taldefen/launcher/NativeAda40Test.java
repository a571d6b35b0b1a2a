/*
 * Checks NativeAda40's solver and bench on worked cases. Full and adaptive modes must give
 * identical readout values, while adaptive does fewer updates through group skips. Events near the
 * ring edges must land as the expected spread. Bench must verify, repeat its hash for a seed and
 * report bad input through its error code.
 */
package com.taldefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.background.BenchResult;

/** Under Robolectric, so the library loads in the same class loader as MainActivity's tests. */
@RunWith(RobolectricTestRunner.class)
public class NativeAda40Test {
    static JSONObject job(String mode, String events, String readouts) throws Exception {
        // Every job runs 30 ticks; readouts are left out when null so the default readout can be
        // tested.
        JSONObject job = new JSONObject().put("mode", mode).put("ticks", 30).put("events", new JSONArray(events));
        return readouts == null ? job : job.put("readouts", new JSONArray(readouts));
    }

    @Test
    public void adaptiveSolveMatchesFullWithFewerUpdates() throws Exception {
        String events = "[[0, 10, 20, 1.0], [12, 40, 50, 0.5]]";
        String readouts = "[[29, 11, 20, 0], [29, 40, 50, 1], [12, 40, 50, 0], [30, 1, 1, 0], [5, 64, 1, 0]]";
        JSONObject full = NativeAda40.INSTANCE.solveJob(job("full", events, readouts));
        JSONObject adaptive = NativeAda40.INSTANCE.solveJob(job("adaptive", events, readouts));
        assertEquals(full.getJSONArray("values").toString(), adaptive.getJSONArray("values").toString());
        // Full mode updates all 4096 cells each tick: 30 × 4096 = 122880, with no group skips.
        assertEquals(30L * 4096, full.getLong("updates"));
        assertEquals(0L, full.getLong("group_skips"));
        assertTrue(adaptive.getLong("updates") < full.getLong("updates"));
        assertTrue(adaptive.getLong("group_skips") > 0);
        JSONArray values = full.getJSONArray("values");
        assertTrue(values.getJSONArray(0).getDouble(0) > 0);
        // Tick 12's event gives 0.5 + 0.2 * (0 - 4 * 0.5) at its cell.
        assertEquals(0.1, values.getJSONArray(2).getDouble(0), 1e-12);
        // Each readout yields two values; the last two readouts, at tick 30 and at x 64, both read
        // as zero pairs.
        assertEquals("[[0,0],[0,0]]", new JSONArray().put(values.get(3)).put(values.get(4)).toString());
    }

    @Test
    public void diffusionWrapsRingsKeepsMassAndReadsDefaultCell() throws Exception {
        // x 77 is x 13 on the ring; y 70 lies outside the 64 rings and is ignored; ring 0 has none above.
        String events = "[[0, 77, 13, 1.0], [0, 13, 70, 5.0], [0, -1, 0, 1.0]]";
        String readouts = "[[0, 13, 13, 0], [0, 14, 13, 0], [0, 12, 13, 1], [0, 0, 0, 0], [0, 63, 0, 0], [0, 63, 1, 0]]";
        JSONArray values = NativeAda40.INSTANCE.solveJob(job("full", events, readouts).put("ticks", 1))
            .getJSONArray("values");
        // Entry i is value i % 2 of readout i / 2, so the 1/64 pair at entries 4 and 5 belongs to
        // readout 2.
        double[] expected = {0.2, 0.2, 0.2, 0.2, 1.0 / 64, 1.0 / 64, 0.2, 0.2, 0.4, 0.4, 0.2, 0.2};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], values.getJSONArray(i / 2).getDouble(i % 2), 1e-12);
        }
        JSONObject noReadouts = NativeAda40.INSTANCE.solveJob(job("adaptive", "[[3, 13, 13, 2.0]]", null));
        JSONObject explicit = NativeAda40.INSTANCE.solveJob(job("adaptive", "[[3, 13, 13, 2.0]]", "[[29, 13, 13, 0]]"));
        // An explicit readout at tick 29, cell (13, 13) matches leaving readouts out, so that is
        // the default.
        assertEquals(explicit.getJSONArray("values").toString(), noReadouts.getJSONArray("values").toString());
    }

    @Test
    public void benchVerifiesBothJobsAndReportsBadInput() {
        BenchResult result = NativeAda40.INSTANCE.bench(42L, 64, 100, 10, 64, 2);
        assertTrue(result.verified);
        assertEquals(result.jobAHash, result.jobBHash);
        assertEquals(0, result.jobError);
        // 200 × 4096 = 819200 full updates for these arguments.
        assertEquals(200L * 4096, result.fullUpdates);
        assertEquals(128, result.readouts);
        assertTrue(result.groupSkips > 0 && result.updates < result.fullUpdates);
        // The hash is fixed by the seed: 42 repeats it and 43 changes it.
        assertEquals(result.jobAHash, NativeAda40.INSTANCE.bench(42L, 64, 100, 10, 64, 2).jobAHash);
        assertNotEquals(result.jobAHash, NativeAda40.INSTANCE.bench(43L, 64, 100, 10, 64, 2).jobAHash);
        assertTrue(NativeAda40.INSTANCE.bench(42L, 0, 100, 10, 8, 4).verified);

        // A zero fifth argument, no rings, gives error code 1 and no verification.
        BenchResult noRings = NativeAda40.INSTANCE.bench(42L, 64, 100, 10, 0, 2);
        assertEquals(1, noRings.jobError);
        assertFalse(noRings.verified);
    }
}
