/* Stand-in for Minecraft's RandomSource: a seeded random. */
package net.minecraft.util;

import java.util.Random;

/**
 * Lacks setSeed and fork, which Minecraft's RandomSource has.
 */
public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public int nextInt() { return r.nextInt(); }
            @Override public double nextDouble() { return r.nextDouble(); }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public boolean nextBoolean() { return r.nextBoolean(); }
            @Override public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    int nextInt(int bound);
    int nextInt();
    double nextDouble();
    float nextFloat();
    boolean nextBoolean();
    double nextGaussian();

    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
}
