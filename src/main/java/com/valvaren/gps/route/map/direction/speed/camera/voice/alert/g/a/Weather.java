/*
 * Gson target for one element of the reply's weather array, holding its description and icon
 * strings; either stays null when the JSON omits it.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

public final class Weather {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("description")
    private String description;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("icon")
    private String icon;

    public final String getDescription() {
        return this.description;
    }

    public final String getIcon() {
        return this.icon;
    }
}
