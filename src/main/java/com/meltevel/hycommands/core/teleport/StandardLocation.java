package com.meltevel.hycommands.core.teleport;

/**
 * A position in a named world with the player's facing; stored by Gson in user_homes.json,
 * location_history.json and hycommands.json.
 */
public class StandardLocation {
    /**
     * Field names are the JSON keys Gson writes, e.g. "x": 7.0 in hycommands.json. Renaming a
     * field changes the stored format, and files already saved would no longer fill it.
     */
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public StandardLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public String getWorldName() {
        return worldName;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
