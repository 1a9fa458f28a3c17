/*
 * An encoding step that emits a fixed bit pattern: the low num_bits bits of value go to the
 * writer.
 */
package encoding2;

import bitio.BitWriter;

public final class BitsStep extends Step {
  public final short num_bits;
  public final short value;

  public BitsStep(Step prev, int value, int num_bits) {
    super(prev);
    this.value = (short) value;
    this.num_bits = (short) num_bits;
  }

  @Override
  public final void write(BitWriter out, byte[] input) {
    out.appendBits(value, num_bits);
  }

  /**
   * Setting bit num_bits above the masked value keeps leading zeros, and substring(1) drops that
   * bit again: value 5 with 4 bits gives "10101", then "0101".
   */
  @Override public final String toString() {
    return "<" + Integer.toBinaryString((1 << num_bits) | (value & ((1 << num_bits) - 1 /* mask */)))
            .substring(1) + ">";
  }
}
