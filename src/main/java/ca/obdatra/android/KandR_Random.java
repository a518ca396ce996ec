package ca.obdatra.android;

/**
 * Linear congruential generator; a given seed always gives the same sequence.
 */
public class KandR_Random {
  private int seed = 10;

  public KandR_Random(int seed) {
    setSeed(seed);
  } // end constructor

  public void setSeed(int seed) {
    this.seed = seed;
  } // end setSeed()

  /**
   * Random number generator in the style of K&R C's rand(). Generates the next "random" number in
   * the sequence.
   * 
   * @return The next "random" number in the sequence.
   */
  public int rand() {
    // int arithmetic wraps around on overflow, so seed may turn negative; abs below keeps the
    // result in 0..32767.
    seed = seed * 1103515245 + 12345;

    return (Math.abs((seed / 65536) % 32768));
  } // end of rand()

  /**
   * Generates the next "random" number between two bounds.
   * 
   * @param min value to be mapped to zero.
   * @param max upper bound, result < max.
   * @return The next "random" number mapped to [min..max).
   */
  public int iRand(int min, int max) {
    int result = rand();
    int mod = max - min;
    result = (result % mod) + min;
    return (result);
  } // end of iRand()

  /**
   * Skips amount values to move forward in the sequence.
   */
  public void strip(int amount) {
    for (int i = 0; i < amount; ++i) {
      rand();
    } // end for
  } // strip()
} // end class
