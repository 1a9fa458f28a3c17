/*
 * Holds a set of names together with a count; the count is passed in separately and is not derived
 * from the set.
 */
package app.permission3;

import java.util.Set;

public final class PermissionGroup {
    public final Set<String> names;
    public final int count;

    public PermissionGroup(Set<String> names, int count){
        this.count = count;
        this.names = names;
    }
}
