/*
 * Holds a version string, its date and its change items. The list passed in is the same one
 * getChanges returns, not a copy.
 */
package pl.zallavan.utils;

import java.util.ArrayList;

public final class ChangelogVersion {

    private String version;
    private String date;
    private ArrayList<ChangelogItem> changes;

    public ChangelogVersion(final String version, final String date, final ArrayList<ChangelogItem> changes) {
        this.version = version;
        this.date = date;
        this.changes = changes;
    }

    public final String getVersion() {
        return version;
    }

    public final ArrayList<ChangelogItem> getChanges() {
        return changes;
    }

}
