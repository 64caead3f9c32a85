package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e;

/**
 * The icon is fixed at construction; only the enabled flag can change afterwards.
 */
public final class MenuItem {
    private int icon;
    private boolean enabled;

    public MenuItem(int icon, boolean enabled) {
        this.icon = icon;
        this.enabled = enabled;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
