/*
 * toString overwrites value three times, takes one shifted byte from each value, and decodes the
 * three bytes with the default charset.
 */
package ia.command;

class PackedText {
   int value;

   @Override
   public String toString() {
      byte[] b = new byte[3];
      this.value = -684355423;
      b[0] = (byte)(this.value >>> 10);
      this.value = -740772264;
      b[1] = (byte)(this.value >>> 4);
      this.value = -266487770;
      b[2] = (byte)(this.value >>> 14);
      return new String(b);
   }
}
