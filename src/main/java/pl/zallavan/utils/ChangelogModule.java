/*
 * Pairs a module name with its changelog versions. The list is stored and returned as the same
 * object, so changes made through either reference are shared.
 */
package pl.zallavan.utils;

import java.util.ArrayList;

public final class ChangelogModule {
    private String moduleName;
    private ArrayList<ChangelogVersion> versions;

    public ChangelogModule(final String moduleName, final ArrayList<ChangelogVersion> versions) {
        this.moduleName = moduleName;
        this.versions = versions;
    }

    public final String getModuleName() {
        return moduleName;
    }

    public final ArrayList<ChangelogVersion> getVersions() {
        return versions;
    }

}
