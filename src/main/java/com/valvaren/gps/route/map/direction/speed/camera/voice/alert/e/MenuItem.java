package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e;

/**
 * The index is fixed at construction; only the enabled flag can change afterwards.
 */
public final class MenuItem {
    private int index;
    private boolean enabled;

    public MenuItem(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
