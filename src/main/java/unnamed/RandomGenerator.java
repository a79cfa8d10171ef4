/*
 * Each call multiplies the seed by the current time in milliseconds, adds 12345, applies Math.abs,
 * and returns seed / 65536 modulo 32768.
 */
package unnamed;

public class RandomGenerator {
    private int seed = 0;

    public int nextInt() {
        this.seed = (int) (this.seed * System.currentTimeMillis());
        this.seed += 12345;
        this.seed = Math.abs(this.seed);
        return this.seed / 65536 % 32768;
    }
}
