package com.google.ads.mediation.unity;

/**
 * EventBus event (an obfuscation-leftover app class, not Unity SDK API): posted by
 * app.zalmenia.GameInstallListener after a newly installed game was added to the game booster's
 * list, so screens showing the game booster entry can mark the new game.
 */
public final class b {
}
