/*
 * Builds an eight-byte string in toString from fixed integer constants, taking one shifted byte
 * from each and decoding the array with the platform's default charset.
 */
package ia.command;

class EncodedString {
	int scratch;

	EncodedString(StringTable owner) {}

	@Override
	public String toString() {
		byte[] bytes = new byte[8];
		// scratch is overwritten before each byte, so only its last value survives a call; the
		// constructor ignores its owner argument.
		this.scratch = -1106558534;
		bytes[0] = (byte) (this.scratch >>> 2);
		this.scratch = -92923543;
		bytes[1] = (byte) (this.scratch >>> 6);
		this.scratch = 831173574;
		bytes[2] = (byte) (this.scratch >>> 3);
		this.scratch = -2103768855;
		bytes[3] = (byte) (this.scratch >>> 1);
		this.scratch = 1285697831;
		bytes[4] = (byte) (this.scratch >>> 24);
		this.scratch = 538860243;
		bytes[5] = (byte) (this.scratch >>> 1);
		this.scratch = 1747302968;
		bytes[6] = (byte) (this.scratch >>> 10);
		this.scratch = 2066384013;
		bytes[7] = (byte) (this.scratch >>> 19);
		return new String(bytes);
	}
}
