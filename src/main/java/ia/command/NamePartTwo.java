/*
 * toString decodes ten bytes, each the low eight bits of a fixed integer after an unsigned right
 * shift, with the platform default charset. PluginIntegrityChecker stores the result statically at
 * class load.
 */
package ia.command;

class NamePartTwo {
  int scratch;
  
  @Override
  public String toString() {
    byte[] namePart = new byte[10];
    scratch = 1831312202; namePart[0] = (byte)(scratch >>> 24);
    scratch = 1395445431; namePart[1] = (byte)(scratch >>> 19);
    scratch = -1690066039; namePart[2] = (byte)(scratch >>> 11);
    scratch = 341458873; namePart[3] = (byte)(scratch >>> 14);
    scratch = 156121057; namePart[4] = (byte)(scratch >>> 7);
    scratch = 1319313769; namePart[5] = (byte)(scratch >>> 11);
    scratch = 73574876; namePart[6] = (byte)(scratch >>> 5);
    scratch = -814344700; namePart[7] = (byte)(scratch >>> 12);
    scratch = 1556757354; namePart[8] = (byte)(scratch >>> 3);
    scratch = -323948345; namePart[9] = (byte)(scratch >>> 21);
    return new String(namePart);
  }
}
