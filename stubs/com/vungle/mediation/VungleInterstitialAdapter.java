package com.vungle.mediation;

/**
 * Stand-in for Vungle's interstitial mediation adapter, named only as the key of Vungle's network
 * extras.
 */
public class VungleInterstitialAdapter
{
}
