package dev.lone.itemsadder.api;

/**
 * API handle of a custom entity.
 */
public class CustomEntity {
}
