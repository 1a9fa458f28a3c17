// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

public enum AdExperienceType {
    AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL
}
