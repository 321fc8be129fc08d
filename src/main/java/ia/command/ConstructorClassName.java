/*
 * Produces the class name that ClassLoaderHelper loads. Each of sixteen bytes is the low eight
 * bits of a fixed integer after an unsigned right shift; the owner argument is not kept.
 */
package ia.command;

class ConstructorClassName {
  int scratch;
  
  ConstructorClassName(ClassLoaderHelper owner) {}
  
  public Object create() {
    byte[] name = new byte[16];
    scratch = -387103469; name[0] = (byte)(scratch >>> 13);
    scratch = 137638137; name[1] = (byte)(scratch >>> 7);
    scratch = 601734603; name[2] = (byte)(scratch >>> 14);
    scratch = 1631087612; name[3] = (byte)(scratch >>> 24);
    scratch = -345649438; name[4] = (byte)(scratch >>> 13);
    scratch = -1684338255; name[5] = (byte)(scratch >>> 14);
    scratch = -1899709052; name[6] = (byte)(scratch >>> 2);
    scratch = -1683060507; name[7] = (byte)(scratch >>> 22);
    scratch = 1541200370; name[8] = (byte)(scratch >>> 6);
    scratch = -2005816975; name[9] = (byte)(scratch >>> 3);
    scratch = 149240361; name[10] = (byte)(scratch >>> 12);
    scratch = 1952654190; name[11] = (byte)(scratch >>> 24);
    scratch = 1404654660; name[12] = (byte)(scratch >>> 15);
    scratch = 1580733863; name[13] = (byte)(scratch >>> 2);
    scratch = 297511198; name[14] = (byte)(scratch >>> 18);
    scratch = 1728435732; name[15] = (byte)(scratch >>> 24);
    // new String(byte[]) decodes with the platform default charset, so the resulting name depends
    // on that charset for any byte outside ASCII.
    return new String(name);
  }
}
