package com.vungle.mediation;

/**
 * Stand-in for Vungle's rewarded mediation adapter, named only as the key of Vungle's network
 * extras.
 */
public class VungleAdapter
{
}
