package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The emulated phone has
 * no backlight, so setLights only keeps the level it was asked for.
 */
public class DeviceControl {
    private static int lightLevel = 0;

    private DeviceControl() {
    }

    /**
     * Light 0 is the display backlight; level runs from 0 (off) to 100 (brightest).
     */
    public static void setLights(int num, int level) {
        // num is ignored here; Nokia's setLights throws for an invalid light number.
        if (level < 0 || level > 100) {
            throw new IllegalArgumentException();
        }
        lightLevel = level;
    }
}
