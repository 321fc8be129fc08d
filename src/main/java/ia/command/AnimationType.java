/*
 * Maps a lowercase label to an animation category, with OTHER returned for null or unknown input;
 * toString gives the label back, so fromString(t.toString()) returns t.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

/**
 * Category of an AnimationClip
 */
public enum AnimationType {
	OTHER("other"),
	IDLE("idle"),
	WALK("walk"),
	ATTACK("attack"),
	DEATH("death"),
	FLY("fly");

	private final String label;
	AnimationType(String label) {
		this.label = label;
	}

	public static AnimationType fromString(@Nullable String input) {
		if(input == null) return AnimationType.OTHER;
		for(AnimationType type : AnimationType.values())
			if(type.label.equals(input)) return type;
		return AnimationType.OTHER;
	}

	@Override public String toString() {
		return label;
	}
}
