// Stand-in for MythicMobs: DropMetadata, what a drop is rolled for (the mob, its killer).
package io.lumine.mythic.api.drops;

public interface DropMetadata {
}
