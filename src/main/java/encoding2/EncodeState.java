package encoding2;

/**
 * Search node: the step chain so far, the current mode, the length of the open literal run, and
 * the total bits charged.
 */
public final class EncodeState {
  public static final EncodeState START = new EncodeState(Step.ROOT, 0,
                                                     0, 0);

  public final Step step;
  public final int mode;
  public final int bytes;
  public final int bits;

  public EncodeState(Step step, int mode, int bytes, int bits) {
    this.step = step;
    this.mode = mode;
    this.bytes = bytes;
    this.bits = bits;
  }

  /**
   * Appends the next byte to the pending literal run, leaving modes 2 and 4 first.
   */
  public EncodeState advance(int from_index) {
    Step step = this.step;
    int mode = this.mode;
    int bits = this.bits;
    // Each SWITCH_CODES entry packs the bit count in its high 16 bits and the code in its low 16.
    if (mode == 4 || mode == 2) {
      int t = ModeTables.SWITCH_CODES[mode][0];
      bits += (t >> 16);
      step = new BitsStep(step, t & 0xffff /* value */, t >> 16 /* num_bits */);
      mode = 0;
    }

    int max_length;
    // These costs match LiteralStep.write. Byte 1 and byte 32 each cost 5+5+8=18. At byte 63 the
    // two 5-bit lengths become one 16-bit length. That adds 1 bit (21 vs 20 overhead), plus the
    // byte, for 9.
    if (bytes == 0) {
      max_length = 18; // Marker, 5-bit length and the byte.
    } else if (bytes == 0x1f) {
      max_length = 18; // Second marker, 5-bit length and the byte.
    } else if (bytes == 62) {
      max_length = 9; // Length field widens to 16 bits, plus the byte.
    } else {
      max_length = 8;
    }
    EncodeState result = new EncodeState(step, mode, bytes + 1, bits + max_length);

    if (result.bytes == 2078) { // Close the literal run once it reaches 2078 bytes.
      // The byte at from_index is now in the run, so the exclusive end is from_index + 1.
      result = result.flushLiteral(from_index + 1);
    }

    return result;
  }

  /**
   * to_index is one past the last byte of the run. Bits stay unchanged because advance already
   * charged each byte.
   */
  public EncodeState flushLiteral(int to_index) {
    if (bytes == 0) {
      return this;
    }

    Step step = new LiteralStep(this.step, to_index - bytes, bytes);
    return new EncodeState(step, mode, 0, bits);
  }

  public boolean isCheaperThan(EncodeState other) {
    // Charges the switch into the other state's mode, so both states are compared in the same
    // mode.
    int switch_cost = (ModeTables.SWITCH_CODES[mode][other.mode] >> 16);
    int new_bits = this.bits + switch_cost;
    if (other.bytes > 0) {
      if (this.bytes == 0 || this.bytes > other.bytes) {
        // Extra cost when the other state has an open literal run that this one lacks or exceeds.
        new_bits += 10;
      }
    }
    // Ties count as cheaper.
    return new_bits <= other.bits;
  }

  /**
   * The result has bytes 0. A run that was not flushed first gets no LiteralStep.
   */
  public EncodeState withMode(int new_mode, int after_mode_bits) {
    int bits = this.bits;
    Step step = this.step;
    int mode = this.mode;
    if (new_mode != mode) {
      int t = ModeTables.SWITCH_CODES[mode][new_mode];
      bits += (t >> 16);
      step = new BitsStep(step, t & 0xffff /* value */, t >> 16 /* num_bits */);
    }

    int mode_bits = new_mode == 2 ? 4 : 5; // Mode 2 writes 4-bit codes, the others 5-bit.
    step = new BitsStep(step, after_mode_bits, mode_bits);
    bits += mode_bits;
    return new EncodeState(step, new_mode, 0, bits);
  }

  /**
   * The mode stays the same. The cost is one mode-width code plus a 5-bit index: 9 bits in mode 2,
   * 10 otherwise.
   */
  public EncodeState withMatch(int after_match_bits, int last_match_index) {
    int match_mode = mode == 2 ? 4 : 5; // Mode 2 writes 4-bit codes, the others 5-bit.
    int mode_code = ModeTables.CODE_TABLE[mode][after_match_bits];
    Step step = new BitsStep(this.step, mode_code, match_mode);
    step = new BitsStep(step, last_match_index, 5);
    return new EncodeState(step, mode, 0, bits + match_mode + 5);
  }

  @Override public String toString() {
    return String.format("%s bits=%d bytes=%d", ModeTables.MODE_NAMES[mode], bits, bytes);
  }
}
