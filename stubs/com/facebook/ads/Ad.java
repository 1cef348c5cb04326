// Stand-in for the Audience Network SDK's Ad (an ad service is not rebuilt here): the ad that a
// listener is told about.
package com.facebook.ads;

public interface Ad {
}
