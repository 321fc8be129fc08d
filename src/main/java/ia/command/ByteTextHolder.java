/*
 * Returns an 11-character string built on each call from shifted integer constants; the
 * constructor ignores its reporter argument.
 */
package ia.command;

class ByteTextHolder {
   int value;

   ByteTextHolder(ErrorReporter reporter) {
   }

   public String toString() {
      byte[] bytes = new byte[11];
      this.value = 529960059;
      // The cast keeps only the low eight bits of each shifted constant; the value field is
      // overwritten before every step and ends holding the last constant.
      bytes[0] = (byte)(this.value >>> 12);
      this.value = 1179889890;
      bytes[1] = (byte)(this.value >>> 7);
      this.value = 1414766029;
      bytes[2] = (byte)(this.value >>> 2);
      this.value = -1643527516;
      bytes[3] = (byte)(this.value >>> 13);
      this.value = -249988104;
      bytes[4] = (byte)(this.value >>> 14);
      this.value = 1162807556;
      bytes[5] = (byte)(this.value >>> 13);
      this.value = -990833755;
      bytes[6] = (byte)(this.value >>> 3);
      this.value = 1225992801;
      bytes[7] = (byte)(this.value >>> 14);
      this.value = 1291212441;
      bytes[8] = (byte)(this.value >>> 4);
      this.value = 1188695260;
      bytes[9] = (byte)(this.value >>> 1);
      this.value = -646224514;
      bytes[10] = (byte)(this.value >>> 8);
      // The bytes are decoded with the platform default charset.
      return new String(bytes);
   }
}
