// Stand-in for Facebook Audience Network, written for this project.
// Marks an ad object passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
