/*
 * Builds a 17-character string on demand: toString fills a byte array, each byte taken from an int
 * constant shifted right by a fixed amount, and decodes it into a String. The state field only
 * holds the constant in use and keeps the last one after the call.
 */
package ia.command;

class ConstantText3 {
   int state;

   ConstantText3(ConstantTextOwner owner) {
   }

   @Override
   public String toString() {
      // The cast to byte keeps only the low eight bits of each shifted value, so the higher bits
      // of every constant are discarded.
      byte[] bytes = new byte[17];
      this.state = -180018978;
      bytes[0] = (byte)(this.state >>> 1);
      this.state = 64797476;
      bytes[1] = (byte)(this.state >>> 14);
      this.state = 2111753451;
      bytes[2] = (byte)(this.state >>> 5);
      this.state = -403076220;
      bytes[3] = (byte)(this.state >>> 6);
      this.state = -2057155536;
      bytes[4] = (byte)(this.state >>> 16);
      this.state = 1233082838;
      bytes[5] = (byte)(this.state >>> 2);
      this.state = 1835405892;
      bytes[6] = (byte)(this.state >>> 21);
      this.state = -1248689301;
      bytes[7] = (byte)(this.state >>> 23);
      this.state = 1733928605;
      bytes[8] = (byte)(this.state >>> 10);
      this.state = -449779566;
      bytes[9] = (byte)(this.state >>> 9);
      this.state = 519079388;
      bytes[10] = (byte)(this.state >>> 5);
      this.state = 1716553307;
      bytes[11] = (byte)(this.state >>> 14);
      this.state = -755468918;
      bytes[12] = (byte)(this.state >>> 8);
      this.state = 111070045;
      bytes[13] = (byte)(this.state >>> 3);
      this.state = -1381205916;
      bytes[14] = (byte)(this.state >>> 18);
      this.state = 694755538;
      bytes[15] = (byte)(this.state >>> 1);
      this.state = -1280929959;
      bytes[16] = (byte)(this.state >>> 19);
      // Uses the platform default charset, so bytes outside ASCII may decode differently between
      // platforms.
      return new String(bytes);
   }
}
