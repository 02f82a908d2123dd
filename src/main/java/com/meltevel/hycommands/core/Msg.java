package com.meltevel.hycommands.core;

import com.hypixel.hytale.server.core.Message;

/**
 * Centralized message builder with hex color helpers.
 */
public final class Msg {
    
    /**
     * Static helpers only; not meant to be instantiated.
     */
    private Msg() {}
    
    /**
     * Create a message with color.
     */
    public static Message error(String text) {
        return Message.raw(text).color(RED);
    }
    
    public static Message success(String text) {
        return Message.raw(text).color(GREEN);
    }
    
    public static Message info(String text) {
        return Message.raw(text).color(GRAY);
    }
    
    public static Message warn(String text) {
        return Message.raw(text).color(YELLOW);
    }
    
    /**
     * Create a plain message (no color).
     */
    public static Message raw(String text) {
        // Adds no color, so the client's default color applies.
        return Message.raw(text);
    }
    
    /**
     * Common colors as hex strings.
     */
    public static final String RED = "#FF5555";
    public static final String GREEN = "#55FF55";
    public static final String YELLOW = "#FFFF55";
    public static final String WHITE = "#FFFFFF";
    public static final String GRAY = "#AAAAAA";
    public static final String GOLD = "#FFAA00";
    public static final String AQUA = "#55FFFF";
}
