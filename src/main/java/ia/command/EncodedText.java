/*
 * Builds a fixed 63-byte text on each toString call by taking one byte from each of 63 integer
 * constants and turning the bytes into a String. Each step stores a constant in the scratch field,
 * shifts it right without sign and keeps only the low eight bits of the result. The shift amount
 * therefore picks which eight-bit window of the constant becomes the byte.
 */
package ia.command;

class EncodedText
{
	/**
	 * Holds only the constant for the step in progress. Every step overwrites it, so nothing
	 * carries over between steps, and after toString returns it keeps the last constant assigned.
	 */
	int scratch;
	
	@Override
    public String toString()
	{
		// Assembles the text byte by byte from shifted integer constants
		byte[] data = new byte[63];

		scratch = 102736463;
		// The unsigned shift fills from the left with zeros, and the (byte) cast then drops
		// everything above bit 7. Bits of the constant above the chosen window never reach the
		// output, and a negative constant is handled the same way as a positive one.
		data[0] = (byte) (scratch >>> 20);
		scratch = 1366552828;
		data[1] = (byte) (scratch >>> 16);
		scratch = 1933241154;
		data[2] = (byte) (scratch >>> 24);
		scratch = 1165256061;
		data[3] = (byte) (scratch >>> 8);
		scratch = -369789913;
		data[4] = (byte) (scratch >>> 8);
		scratch = 1930738344;
		data[5] = (byte) (scratch >>> 24);
		scratch = -135929231;
		data[6] = (byte) (scratch >>> 13);
		scratch = 697498473;
		data[7] = (byte) (scratch >>> 3);
		scratch = -1783411059;
		data[8] = (byte) (scratch >>> 11);
		scratch = -1451407652;
		data[9] = (byte) (scratch >>> 1);
		scratch = 851675427;
		data[10] = (byte) (scratch >>> 23);
		scratch = 2092032266;
		data[11] = (byte) (scratch >>> 15);
		scratch = 1061599515;
		data[12] = (byte) (scratch >>> 7);
		scratch = 1483178283;
		data[13] = (byte) (scratch >>> 22);
		scratch = -1503056158;
		data[14] = (byte) (scratch >>> 20);
		scratch = -574411866;
		data[15] = (byte) (scratch >>> 3);
		scratch = 1820691437;
		data[16] = (byte) (scratch >>> 6);
		scratch = -1558995263;
		data[17] = (byte) (scratch >>> 11);
		scratch = -1478193891;
		data[18] = (byte) (scratch >>> 5);
		scratch = 1631672778;
		data[19] = (byte) (scratch >>> 24);
		scratch = 2005086757;
		data[20] = (byte) (scratch >>> 7);
		scratch = -705280425;
		data[21] = (byte) (scratch >>> 4);
		scratch = -470664303;
		data[22] = (byte) (scratch >>> 3);
		scratch = 1931512559;
		data[23] = (byte) (scratch >>> 24);
		scratch = 1345319143;
		data[24] = (byte) (scratch >>> 16);
		scratch = -1719582321;
		data[25] = (byte) (scratch >>> 2);
		scratch = 1248968411;
		data[26] = (byte) (scratch >>> 10);
		scratch = 768209647;
		data[27] = (byte) (scratch >>> 18);
		scratch = -886369442;
		data[28] = (byte) (scratch >>> 19);
		scratch = 269987919;
		data[29] = (byte) (scratch >>> 15);
		scratch = -1110722289;
		data[30] = (byte) (scratch >>> 18);
		scratch = -441870420;
		data[31] = (byte) (scratch >>> 10);
		scratch = 518073206;
		data[32] = (byte) (scratch >>> 3);
		scratch = -262597807;
		data[33] = (byte) (scratch >>> 14);
		scratch = 1966286853;
		data[34] = (byte) (scratch >>> 11);
		scratch = -1904503062;
		data[35] = (byte) (scratch >>> 11);
		scratch = -829542624;
		data[36] = (byte) (scratch >>> 21);
		scratch = -1637443662;
		data[37] = (byte) (scratch >>> 22);
		scratch = 1159473246;
		data[38] = (byte) (scratch >>> 14);
		scratch = 1658412752;
		data[39] = (byte) (scratch >>> 14);
		scratch = -444729647;
		data[40] = (byte) (scratch >>> 18);
		scratch = -1302554242;
		data[41] = (byte) (scratch >>> 6);
		scratch = -860562429;
		data[42] = (byte) (scratch >>> 9);
		scratch = 634605164;
		data[43] = (byte) (scratch >>> 18);
		scratch = -1237658750;
		data[44] = (byte) (scratch >>> 9);
		scratch = 2138366435;
		data[45] = (byte) (scratch >>> 16);
		scratch = 2040438431;
		data[46] = (byte) (scratch >>> 24);
		scratch = -1242318292;
		data[47] = (byte) (scratch >>> 20);
		scratch = -449182606;
		data[48] = (byte) (scratch >>> 15);
		scratch = -734442831;
		data[49] = (byte) (scratch >>> 15);
		scratch = -744984032;
		data[50] = (byte) (scratch >>> 14);
		scratch = 1718554053;
		data[51] = (byte) (scratch >>> 5);
		scratch = -579616929;
		data[52] = (byte) (scratch >>> 16);
		scratch = -1018579999;
		data[53] = (byte) (scratch >>> 10);
		scratch = -538485958;
		data[54] = (byte) (scratch >>> 12);
		scratch = -1031354417;
		data[55] = (byte) (scratch >>> 9);
		scratch = -161565423;
		data[56] = (byte) (scratch >>> 20);
		scratch = -588063349;
		data[57] = (byte) (scratch >>> 9);
		scratch = -508633820;
		data[58] = (byte) (scratch >>> 6);
		scratch = -1375542778;
		data[59] = (byte) (scratch >>> 12);
		scratch = 794627792;
		data[60] = (byte) (scratch >>> 5);
		scratch = -1187653826;
		data[61] = (byte) (scratch >>> 4);
		scratch = 188746200;
		data[62] = (byte) (scratch >>> 19);

		// Decodes with the platform default charset, so bytes outside ASCII can turn into
		// different characters under another JVM default; the text is rebuilt on every call rather
		// than stored.
		return new String(data);
	}
}
