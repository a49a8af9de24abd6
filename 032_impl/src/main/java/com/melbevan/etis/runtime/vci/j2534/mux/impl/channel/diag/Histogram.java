package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.diag;

/**
 * Diagnostic statistics of integer samples, such as the number of messages read per J2534 call
 * or the length of a queue after each add. Samples fall into power-of-two buckets: 0, 1, 2-3,
 * 4-7 and so on. Updates are synchronized, so reader and writer threads may share one instance.
 */
public class Histogram {

    private static final int BUCKETS = 32;

    private final long[] buckets = new long[BUCKETS];
    private long count = 0;
    private long sum = 0;
    /**
     * Start values are replaced by the first sample; toString prints them only once a sample
     * exists.
     */
    private int min = Integer.MAX_VALUE;
    private int max = Integer.MIN_VALUE;

    /**
     * Adds one sample. Negative samples count in the first bucket.
     */
    public synchronized void addSample(int sample) {
        count++;
        // A long sum lets int samples add up without overflow.
        sum += sample;
        min = Math.min(min, sample);
        max = Math.max(max, sample);
        buckets[bucketOf(sample)]++;
    }

    private static int bucketOf(int sample) {
        // Zero and negative samples share bucket 0, so that bucket may hold negatives.
        if (sample <= 0) {
            return 0;
        }
        // The bucket is the bit length: 5 is 101 in binary, giving bucket 3 (4-7).
        return Math.min(BUCKETS - 1, 32 - Integer.numberOfLeadingZeros(sample));
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("samples=").append(count);
        if (count == 0) {
            return sb.toString();
        }
        sb.append(", min=").append(min).append(", max=").append(max);
        sb.append(", mean=").append(String.format("%.2f", (double) sum / count));
        sb.append(", buckets={");
        boolean first = true;
        for (int i = 0; i < BUCKETS; i++) {
            if (buckets[i] == 0) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            // Buckets 0 and 1 each hold a single value.
            if (i <= 1) {
                sb.append(i);
            } else {
                // Bucket i covers 2^(i-1) to 2^i - 1; bucket 3 prints as 4-7.
                sb.append(1 << (i - 1)).append('-').append((1L << i) - 1);
            }
            sb.append(':').append(buckets[i]);
        }
        return sb.append('}').toString();
    }
}
