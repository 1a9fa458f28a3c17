/*
 * Writes a run of raw input bytes, eight bits each, behind marker and length fields.
 */
package encoding2;

import bitio.BitWriter;

public final class LiteralStep extends Step {
  public final short offset;
  public final short length;

  public LiteralStep(Step prev, int offset, int length) {
    super(prev);
    this.offset = (short) offset;
    this.length = (short) length;
  }

  @Override
  public final void write(BitWriter out, byte[] input) {
    for (int i = 0; i < length; i++) {
      // A run of up to 62 bytes is split into 31 bytes and a remainder, each with its own marker
      // and 5-bit length, so length 40 writes 31 then 9. A longer run gets one marker and a 16-bit
      // field holding length minus 31.
      if (i == 0 || (i == 31 && length <= 62)) {
        out.appendBits(0x1f, 5); // Long/continuation literal marker.
        if (length > 31 + 31) {
          out.appendBits(length - 31 /* remainder */, 16); // Long literal contains 16-bit length.
        } else {
          if (i == 0) {
            out.appendBits(Math.min(length, 31) /* first or complete */, 5);
          } else {
            out.appendBits(length - 31 /* remainder */, 5);
          }
        }
      }
      out.appendBits(input[offset + i], 8);
    }
  }

  @Override public final String toString() {
    return "<" + offset + "::" + (offset + length - 1) + ">";
  }
}
