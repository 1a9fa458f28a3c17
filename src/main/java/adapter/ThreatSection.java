/*
 * Base for one result group: a header title and icon, plus a child count that decides whether the
 * group is shown.
 */
package adapter;

import androidx.annotation.DrawableRes;

public abstract class ThreatSection {
    public String title;
    @DrawableRes
    public int iconResId;

    /**
     * A return of zero makes ThreatAdapter.setSections leave the section out.
     */
    public abstract int getItemCount();

}
