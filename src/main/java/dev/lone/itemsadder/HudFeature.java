package dev.lone.itemsadder;

/**
 * The HUD features that HudFeatureCheck gates: the value triggers and the HUD element commands.
 */
public enum HudFeature {
    TRIGGERS,
    COMMANDS
}
