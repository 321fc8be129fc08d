/*
 * toString decodes fourteen bytes into a string with the platform default charset. Each byte is
 * the low eight bits of a fixed integer, shifted right without sign by an amount set per byte.
 */
package ia.command;

class NamePartOne {
  int scratch;
  
  NamePartOne() {}
  
  @Override
  public String toString() {
    // scratch is an instance field rewritten at every step, but the output depends only on the
    // constants, so every call returns equal text.
    byte[] namePart = new byte[14];
    scratch = 1097094725; namePart[0] = (byte)(scratch >>> 4);
    scratch = 1697619257; namePart[1] = (byte)(scratch >>> 24);
    scratch = -1725013055; namePart[2] = (byte)(scratch >>> 8);
    scratch = 875296458; namePart[3] = (byte)(scratch >>> 4);
    scratch = -860682102; namePart[4] = (byte)(scratch >>> 11);
    scratch = -1639502620; namePart[5] = (byte)(scratch >>> 12);
    scratch = 241775858; namePart[6] = (byte)(scratch >>> 16);
    scratch = 1861980950; namePart[7] = (byte)(scratch >>> 24);
    scratch = -883163953; namePart[8] = (byte)(scratch >>> 1);
    scratch = -1580788376; namePart[9] = (byte)(scratch >>> 23);
    scratch = 1301993583; namePart[10] = (byte)(scratch >>> 21);
    scratch = -89169489; namePart[11] = (byte)(scratch >>> 8);
    scratch = -1279837954; namePart[12] = (byte)(scratch >>> 12);
    scratch = 1187105854; namePart[13] = (byte)(scratch >>> 10);
    return new String(namePart);
  }
}
