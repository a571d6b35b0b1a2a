/*
 * Carries one bench run's outcome as public final fields set once by the constructor. MainActivity
 * copies each field into the JSON result under a snake_case key. Tests expect a verified run to
 * have equal job hashes and fewer updates than fullUpdates.
 */
package app.background;

/** What one proof-test run of NativeAda40.bench gives. */
public final class BenchResult {
    public final double fullMs;
    public final double adaptiveMs;
    public final boolean verified;
    public final long updates;
    public final long fullUpdates;
    public final long groupSkips;
    public final int readouts;
    public final String jobAHash;
    public final String jobBHash;
    /**
     * Tests expect 0 for valid input and 1 when the ring count is zero; that case also leaves
     * verified false.
     */
    public final int jobError;
    public final String contractHash;

    public BenchResult(double fullMs, double adaptiveMs, boolean verified, long updates, long fullUpdates,
                       long groupSkips, int readouts, String jobAHash, String jobBHash, int jobError,
                       String contractHash) {
        this.fullMs = fullMs;
        this.adaptiveMs = adaptiveMs;
        this.verified = verified;
        this.updates = updates;
        this.fullUpdates = fullUpdates;
        this.groupSkips = groupSkips;
        this.readouts = readouts;
        this.jobAHash = jobAHash;
        this.jobBHash = jobBHash;
        this.jobError = jobError;
        this.contractHash = contractHash;
    }
}
