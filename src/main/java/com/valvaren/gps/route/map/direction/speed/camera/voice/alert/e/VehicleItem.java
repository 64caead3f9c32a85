/*
 * Holds a type name with a count. Neither field has a setter, so both stay as constructed, and a
 * null type makes the constructor throw.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleItem {
    private String type;
    private int count;

    public VehicleItem(String type, int count) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.count = count;
    }

    public final String getType() {
        return this.type;
    }

    public final int getCount() {
        return this.count;
    }
}
