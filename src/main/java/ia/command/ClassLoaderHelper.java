/*
 * Builds an eight-byte array from fixed integers and hands it to the byte[] constructor of a class
 * whose name ConstructorClassName supplies. create returns the new instance, or null if looking up
 * or constructing that class throws anything.
 */
package ia.command;

class ClassLoaderHelper {
  int scratch;
  
  ClassLoaderHelper(PluginIntegrityChecker owner) {}
  
  public Object create() {
    byte[] name = new byte[8];
    // Each byte is the low eight bits of the integer after an unsigned right shift; scratch only
    // holds the integer between steps.
    scratch = 1949080691; name[0] = (byte)(scratch >>> 13);
    scratch = -228009170; name[1] = (byte)(scratch >>> 3);
    scratch = 1738357682; name[2] = (byte)(scratch >>> 3);
    scratch = 572045920; name[3] = (byte)(scratch >>> 10);
    scratch = -716829853; name[4] = (byte)(scratch >>> 3);
    scratch = 1431174683; name[5] = (byte)(scratch >>> 13);
    scratch = 1909832547; name[6] = (byte)(scratch >>> 10);
    scratch = -106116461; name[7] = (byte)(scratch >>> 9);
    return instantiate(name);
  }
  
  Object instantiate(byte[] n) {
    try {
      return 
        Class.forName((String) new ConstructorClassName(this).create()).getConstructor(new Class[] { byte[].class }).newInstance(new Object[] { n });
    } catch (Throwable oops) {
      return null;
    } 
  }
}
