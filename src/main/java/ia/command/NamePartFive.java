/*
 * toString decodes three bytes, each the low byte of a fixed integer after an unsigned right
 * shift, into a string.
 */
package ia.command;

class NamePartFive {
  int scratch;
  
  @Override
  public String toString() {
    byte[] namePart = new byte[3];
    scratch = -684355423; namePart[0] = (byte)(scratch >>> 10);
    scratch = -740772264; namePart[1] = (byte)(scratch >>> 4);
    scratch = -266487770; namePart[2] = (byte)(scratch >>> 14);
    return new String(namePart);
  }
}
