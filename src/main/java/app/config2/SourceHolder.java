/*
 * Wraps a single SourceChannel in a final field, used as ScanConfig's filter.
 */
package app.config2;

public final class SourceHolder {

    public final SourceChannel source;

    public SourceHolder(SourceChannel source) {
        this.source = source;
    }
}
