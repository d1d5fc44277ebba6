// Stand-in for the ad service's request (the ad service is not rebuilt here); see README.md.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
