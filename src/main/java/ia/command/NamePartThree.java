/*
 * toString decodes ten bytes into a string using the platform default charset. Each byte is cut
 * from a fixed integer by an unsigned right shift and a cast to byte. The result is held in a
 * static field of PluginIntegrityChecker.
 */
package ia.command;

class NamePartThree {
  int scratch;
  
  @Override
  public String toString() {
    byte[] namePart = new byte[10];
    scratch = 353154566; namePart[0] = (byte)(scratch >>> 7);
    scratch = 2032259494; namePart[1] = (byte)(scratch >>> 2);
    scratch = -1554058824; namePart[2] = (byte)(scratch >>> 2);
    scratch = -763521414; namePart[3] = (byte)(scratch >>> 10);
    scratch = -1627526856; namePart[4] = (byte)(scratch >>> 2);
    scratch = -1364596157; namePart[5] = (byte)(scratch >>> 21);
    scratch = 1572238111; namePart[6] = (byte)(scratch >>> 18);
    scratch = 784604510; namePart[7] = (byte)(scratch >>> 17);
    scratch = -1604953452; namePart[8] = (byte)(scratch >>> 12);
    scratch = -2038531637; namePart[9] = (byte)(scratch >>> 2);
    return new String(namePart);
  }
}
