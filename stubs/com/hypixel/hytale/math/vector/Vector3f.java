// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.math.vector;

/** x is the pitch and y the yaw. */
public class Vector3f {
    /** No rotation: a teleport with it keeps the entity's facing. */
    public static final Vector3f NaN = new Vector3f(Float.NaN, Float.NaN, Float.NaN);

    private final float x;
    private final float y;
    private final float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getPitch() {
        return x;
    }

    public float getYaw() {
        return y;
    }
}
