// Stand-in for the ad service's banner sizes (the ad service is not rebuilt here); see README.md.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
