/*
 * Encoding steps link backwards through prev to ROOT, and each step writes only its own bits.
 */
package encoding2;

import bitio.BitWriter;

public abstract class Step {
  public static final BitsStep ROOT = new BitsStep(null, 0, 0);

  public final Step prev;

  public Step(Step prev) {
    this.prev = prev;
  }

  public abstract void write(BitWriter out, byte[] input);
}
