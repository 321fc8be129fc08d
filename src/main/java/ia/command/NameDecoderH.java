package ia.command;

/**
 * Builds one of the integrity check's hidden strings. The hidden value is not part of this source,
 * so building it fails.
 */
class NameDecoderH {
  @Override
  public String toString() {
    throw new IllegalStateException("The hidden value of NameDecoderH is not in this source.");
  }
}
