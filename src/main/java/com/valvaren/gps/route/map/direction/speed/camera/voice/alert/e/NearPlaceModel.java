/*
 * Holds one row of three places, each a display name and an int drawable id, with equality,
 * hashing and a string form built from all six values. The constructor rejects null names through
 * Kotlin's parameter checks, so objects made through it never carry a null name, and the null
 * branches in equals and hashCode are not reached for them.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e;

import kotlin.jvm.internal.Intrinsics;

/**
 * Three name and image-resource pairs. There are no setters, so every field is fixed at
 * construction.
 */
public final class NearPlaceModel {
    private int placeImageOne;
    private int placeImageTwo;
    private int placeImageThree;
    private String placeNameOne;
    private String placeNameTwo;
    private String placeNameThree;

    public NearPlaceModel(String placeNameOne, int placeImageOne, String placeNameTwo, int placeImageTwo, String placeNameThree, int placeImageThree) {
        // A null name fails here with an exception naming the parameter, before any field is
        // assigned.
        Intrinsics.checkParameterIsNotNull(placeNameOne, "placeNameOne");
        Intrinsics.checkParameterIsNotNull(placeNameTwo, "placeNameTwo");
        Intrinsics.checkParameterIsNotNull(placeNameThree, "placeNameThree");
        this.placeNameOne = placeNameOne;
        this.placeImageOne = placeImageOne;
        this.placeNameTwo = placeNameTwo;
        this.placeImageTwo = placeImageTwo;
        this.placeNameThree = placeNameThree;
        this.placeImageThree = placeImageThree;
    }

    public final String getPlaceNameOne() {
        return this.placeNameOne;
    }

    public final int getPlaceImageOne() {
        return this.placeImageOne;
    }

    public final String getPlaceNameTwo() {
        return this.placeNameTwo;
    }

    public final int getPlaceImageTwo() {
        return this.placeImageTwo;
    }

    public final String getPlaceNameThree() {
        return this.placeNameThree;
    }

    public final int getPlaceImageThree() {
        return this.placeImageThree;
    }

    /**
     * Equal only when all six fields match. Keep this in step with hashCode so equal objects hash
     * alike.
     */
    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once, without comparing fields.
        if (this != other) {
            // instanceof is false for null and for any other class, so both fall through to return
            // false.
            if (other instanceof NearPlaceModel) {
                NearPlaceModel place = (NearPlaceModel) other;
                // Intrinsics.areEqual compares the names by content and tolerates null; the image
                // ids are compared as plain ints.
                if ((Intrinsics.areEqual(this.placeNameOne, place.placeNameOne)) && this.placeImageOne == place.placeImageOne && (Intrinsics.areEqual(this.placeNameTwo, place.placeNameTwo)) && this.placeImageTwo == place.placeImageTwo && (Intrinsics.areEqual(this.placeNameThree, place.placeNameThree)) && this.placeImageThree == place.placeImageThree) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, wrapping on int overflow. A null
     * name adds 0. Example: all names null and images 1, 2, 3 gives 31, then 963 * 31 = 29853,
     * then 29853 * 31 + 3 = 925446.
     */
    @Override
    public int hashCode() {
        String name = this.placeNameOne;
        // first already includes the multiplier for the next name, so each later step only adds a
        // name, multiplies, adds an image and multiplies again.
        int first = ((name != null ? name.hashCode() : 0) * 31 + this.placeImageOne) * 31;
        name = this.placeNameTwo;
        int second = ((first + (name != null ? name.hashCode() : 0)) * 31 + this.placeImageTwo) * 31;
        name = this.placeNameThree;
        return (second + (name != null ? name.hashCode() : 0)) * 31 + this.placeImageThree;
    }

    @Override
    public String toString() {
        // Image ids print as raw ints, not resource names, and the image labels read placeImageUrl
        // rather than the field names.
        return "NearPlaceModel(placeNameOne=" + this.placeNameOne + ", placeImageUrlOne=" + this.placeImageOne + ", placeNameTwo=" + this.placeNameTwo + ", placeImageUrlTwo=" + this.placeImageTwo + ", placeNameThree=" + this.placeNameThree + ", placeImageUrlThree=" + this.placeImageThree + ")";
    }
}
