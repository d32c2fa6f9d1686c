// Stand-in for the Facebook Audience Network SDK, which this app can't reach here: a load error.
package com.facebook.ads;

public class AdError {
    final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
