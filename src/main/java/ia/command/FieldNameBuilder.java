package ia.command;

/**
 * Builds the name of the field that the metrics chart looks up. The hidden value is not part of
 * this source, so building it fails.
 */
class FieldNameBuilder {
  final Core core;

  FieldNameBuilder(Core core) {
    this.core = core;
  }

  @Override
  public String toString() {
    throw new IllegalStateException("The hidden value of FieldNameBuilder is not in this source.");
  }
}
