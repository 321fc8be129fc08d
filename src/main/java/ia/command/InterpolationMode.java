/*
 * Parses an interpolation label: only the exact text "smooth" selects SMOOTH, and any other input,
 * null included, gives PRECISE.
 */
package ia.command;

public enum InterpolationMode
{
  SMOOTH("smooth"),
  PRECISE("precise");

  private final String label;

  private InterpolationMode(String label) {
    this.label = label;
  }

  public static InterpolationMode fromString(String input) {
    for (InterpolationMode type : values()) {
      if (type.label.equals(input)) return type;
    }

    return PRECISE;
  }

  @Override
  public String toString() {
    return this.label;
  }
}
