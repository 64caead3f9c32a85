package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

/**
 * WeatherPresenter reads only the first element of the response list.
 */
public final class Weather {
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "description")
    private String description;
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "icon")
    private String icon;

    public final String getDescription() {
        return this.description;
    }

    public final String getIcon() {
        return this.icon;
    }
}
