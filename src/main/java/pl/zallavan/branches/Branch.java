/*
 * Has no setters, so a Branch never changes after construction; BranchesFragment reads getName for
 * its list rows, and the coordinates are stored with no range check.
 */
package pl.zallavan.branches;

/**
 * A shop branch: its name and where it is on the map.
 */
public final class Branch {
    private String name;
    private double latitude;
    private double longitude;

    public Branch(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getName() {
        return this.name;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }
}
