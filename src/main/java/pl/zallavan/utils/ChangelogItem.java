/*
 * Holds one changelog entry and turns its type and priority words into ChangeType and Priority
 * constants. Matching is exact and case-sensitive. Unknown or null words default to FEATURE and
 * HIGH, so ("Fix", "low", text) becomes FEATURE with LOW priority.
 */
package pl.zallavan.utils;

public final class ChangelogItem {
    private int type;
    private int priority;
    private String value;

    public ChangelogItem(final String typeStr, final String priorityStr, final String value) {
        int typeInt = ChangeType.FEATURE;
        if ("feature".equals(typeStr)) {
            typeInt = ChangeType.FEATURE;
        } else if ("improvement".equals(typeStr)) {
            typeInt = ChangeType.IMPROVEMENT;
        } else if ("fix".equals(typeStr)) {
            typeInt = ChangeType.FIX;
        }

        int priorityInt = Priority.HIGH;
        if ("high".equals(priorityStr)) {
            priorityInt = Priority.HIGH;
        } else if ("normal".equals(priorityStr)) {
            priorityInt = Priority.NORMAL;
        } else if ("low".equals(priorityStr)) {
            priorityInt = Priority.LOW;
        }

        this.type = typeInt;
        this.priority = priorityInt;
        this.value = value;
    }

    public final int getType() {
        return type;
    }

    public final String getValue() {
        return this.value;
    }
}
