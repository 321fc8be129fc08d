/*
 * toString returns text decoded with the platform default charset from eight bytes, each the low
 * byte of a fixed integer after an unsigned right shift. PluginIntegrityChecker keeps the result
 * in a static field.
 */
package ia.command;

class NamePartFour {
  int scratch;
  
  @Override
  public String toString() {
    byte[] namePart = new byte[8];
    scratch = -1290168256; namePart[0] = (byte)(scratch >>> 23);
    scratch = 882585603; namePart[1] = (byte)(scratch >>> 23);
    scratch = -1759813049; namePart[2] = (byte)(scratch >>> 11);
    scratch = -1056756502; namePart[3] = (byte)(scratch >>> 11);
    scratch = 221848139; namePart[4] = (byte)(scratch >>> 18);
    scratch = -423457882; namePart[5] = (byte)(scratch >>> 17);
    scratch = -615199218; namePart[6] = (byte)(scratch >>> 22);
    scratch = 3642159; namePart[7] = (byte)(scratch >>> 3);
    return new String(namePart);
  }
}
