package ia.command;

/**
 * Loads one of the integrity check's hidden values. The hidden value is not part of this source,
 * so loading it fails.
 */
class SecondPatternLoader {
  SecondPatternLoader(PluginIntegrityChecker owner) {}

  public Object load() {
    throw new IllegalStateException("The hidden value of SecondPatternLoader is not in this source.");
  }
}
