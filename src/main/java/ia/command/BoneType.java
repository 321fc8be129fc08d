/*
 * Classifies model bones by a label string, and any unknown label, null included, falls back to
 * NORMAL. Only NORMAL and HEAD report hasModel, while HEAD and HAT count as head-or-hat.
 */
package ia.command;

public enum BoneType {
	NORMAL("normal"),
	HAT("hatPivot"),
	LEFT_HAND("leftHandPivot"),
	RIGHT_HAND("rightHandPivot"),
	MOUNT("mount"),
	LOCATOR("locator"),
	HEAD("head");

	private final String label;
	BoneType(String label) {
		this.label = label;
	}

	public static BoneType fromString(String input) {
		for(BoneType type : BoneType.values())
			if(type.label.equals(input)) return type;
		return BoneType.NORMAL;
	}

	@Override public String toString() {
		return this.label;
	}

	public boolean isHeadOrHat() {
		return this==BoneType.HEAD||this==BoneType.HAT;
	}

	public boolean hasModel() {
		return this!=MOUNT&&this!=LEFT_HAND&&this!=RIGHT_HAND&&this!=HAT&&this!= LOCATOR;
	}
}
