/*
 * A threat section holding SafetyThreatData children. It is shown read-only, with a null list
 * counted as no items.
 */
package adapter;

import com.alsato.boost.antivirus.model.SafetyThreatData;

import java.util.List;

public final class SafetyThreatSection extends ThreatSection {

    public List<SafetyThreatData> threats;

    @Override
    public final int getItemCount() {
        return threats == null ? 0 : threats.size();
    }

}
