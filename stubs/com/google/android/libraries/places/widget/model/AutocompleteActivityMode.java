// Stand-in for Google Places' AutocompleteActivityMode, written for this project.
// How the place picker would show; the stand-in AutocompleteActivity looks the same in both.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
