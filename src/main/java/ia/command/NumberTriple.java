package ia.command;

/**
 * Holder of three nullable Double values, all null until assigned.
 */
class NumberTriple {
   public Double first;
   public Double second;
   public Double third;

   NumberTriple() {
   }
}
