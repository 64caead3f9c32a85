// Stand-in for Facebook Audience Network, written for this project.
// An ad error; the stand-in never fails, so none is ever reported.
package com.facebook.ads;

public class AdError {
}
