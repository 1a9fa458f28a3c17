/*
 * Orders encoding states by accumulated bit cost, fewest bits first.
 */
package encoding2;

import java.util.Comparator;

public final class CostComparator implements Comparator {
  @Override
  public final int compare(Object edge1, Object edge2) {
    return ((EncodeState) edge1).bits - ((EncodeState) edge2).bits;
  }
}
