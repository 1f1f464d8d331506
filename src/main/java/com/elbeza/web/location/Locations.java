package com.elbeza.web.location;

import java.util.List;

/**
 * The parsed content; INSTANCE holds the one that the component shows.
 */
public class Locations {

    /**
     * Null until assigned, as ElbeZaWorkFlow does after a successful content load.
     */
    public static Locations INSTANCE = null;

    private final List<Location> locations;

    public Locations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
