package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter, named only as the key of AdMob's network extras.
 */
public class AdMobAdapter
{
}
