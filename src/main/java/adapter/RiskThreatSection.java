/*
 * A threat section whose children sit in a raw list; ThreatAdapter casts each element to
 * RiskThreatData.
 */
package adapter;

import java.util.ArrayList;

public final class RiskThreatSection extends ThreatSection {

    public ArrayList threats;

    @Override
    public final int getItemCount() {
        // A null list counts as zero, so setSections leaves the section out.
        return threats == null ? 0 : threats.size();
    }
}
