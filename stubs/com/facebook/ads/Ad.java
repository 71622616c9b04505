/*
 * Stand-in for Facebook Audience Network's Ad (not served by the registry).
 */
package com.facebook.ads;

/**
 * Empty in this stub; the Audience Network Ad interface declares methods such as destroy and
 * getPlacementId.
 */
public interface Ad {
}
