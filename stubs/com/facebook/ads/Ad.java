// Stand-in for the Facebook Audience Network SDK, which this app can't reach here: an ad.
package com.facebook.ads;

public interface Ad {
}
