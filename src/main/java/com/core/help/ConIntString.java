/*
 * Converts ints to and from eight-character lowercase hex strings in two nibble orders. The plain
 * pair writes the lowest nibble first, and the Local pair writes the usual most-significant-first
 * form. Each encoder pairs with its own decoder, so IntToHexString(0x1A) gives "a1000000" and
 * HexStringToInt reads that back as 26, while LocalIntToHexString(0x1A) gives "0000001a".
 */
package com.core.help;

public class ConIntString {
	public static String IntToHexString(int nValue) {
		byte[] hex_tab="0123456789abcdef".getBytes();
		// Index 0 holds the lowest nibble. The top nibble uses the unsigned shift so that a
		// negative input still gives an index from 0 to 15 rather than a negative one.
		byte[] szBuf  = 
		{
			hex_tab[nValue&0xF],
			hex_tab[(nValue&0xF0)>>4],
			hex_tab[(nValue&0xF00)>>8],
			hex_tab[(nValue&0xF000)>>12],
			hex_tab[(nValue&0xF0000)>>16],
			hex_tab[(nValue&0xF00000)>>20],
			hex_tab[(nValue&0xF000000)>>24],
			hex_tab[(nValue&0xF0000000)>>>28]
		};
		return new String(szBuf);
	}
	public static String LocalIntToHexString(int nValue) {
		byte[] hex_tab="0123456789abcdef".getBytes();
		byte[] szBuf  = new byte[8];
		
		//反序
		szBuf[7]=hex_tab[ (nValue&0xF) ];
		szBuf[6]=hex_tab[(nValue&0xF0)>>4];
		szBuf[5]=hex_tab[(nValue&0xF00)>>8];
		szBuf[4]=hex_tab[(nValue&0xF000)>>12];
		szBuf[3]=hex_tab[(nValue&0xF0000)>>16];
		szBuf[2]=hex_tab[(nValue&0xF00000)>>20];
		szBuf[1]=hex_tab[(nValue&0xF000000)>>24];
		szBuf[0]=hex_tab[(nValue&0xF0000000)>>>28];

		return new String(szBuf);
	}
	public static int HexStringToInt(String pBuf) {
		if(pBuf==null)
		{
			return 0;
		}
		// Only the first eight bytes are read. A shorter string leaves the rest as zero bytes,
		// which match no case and add nothing.
		byte[] szBuf=new byte[8];
		int nValue = 0;
		
		System.arraycopy(pBuf.getBytes(),0,szBuf,0,pBuf.getBytes().length<szBuf.length?pBuf.getBytes().length:szBuf.length);

		

		for(int i=0;i<szBuf.length;i++)
		{
			// Byte i supplies nibble i, so "a1" decodes as 10 + (1<<4) = 26. Uppercase letters and
			// any other byte add nothing to the value.
			switch(szBuf[i])
			{
			case '0':
				nValue |= (0<<(4*i));
				break;
			case '1':
				nValue |= (1<<(4*i));
				break;
			case '2':
				nValue |= (2<<(4*i));
				break;
			case '3':
				nValue |= (3<<(4*i));
				break;
			case '4':
				nValue |= (4<<(4*i));
				break;
			case '5':
				nValue |= (5<<(4*i));
				break;
			case '6':
				nValue |= (6<<(4*i));
				break;
			case '7':
				nValue |= (7<<(4*i));
				break;
			case '8':
				nValue |= (8<<(4*i));
				break;
			case '9':
				nValue |= (9<<(4*i));
				break;
			case 'a':
				nValue |= (10<<(4*i));
				break;
			case 'b':
				nValue |= (11<<(4*i));
				break;
			case 'c':
				nValue |= (12<<(4*i));
				break;
			case 'd':
				nValue |= (13<<(4*i));
				break;
			case 'e':
				nValue |= (14<<(4*i));
				break;
			case 'f':
				nValue |= (15<<(4*i));
				break;
			}
		}

		return nValue;
	}
	public static int LocalHexStringToInt(String pBuf) {
		if(pBuf==null)
		{
			return 0;
		}
		// Byte i supplies nibble 7 - i, so a short string fills the high nibbles first: "1a"
		// decodes as 0x1A000000, not 0x1A.
		byte[] szBuf=new byte[8];
		int nValue = 0;
		
		System.arraycopy(pBuf.getBytes(),0,szBuf,0,pBuf.getBytes().length<szBuf.length?pBuf.getBytes().length:szBuf.length);

				

		for(int i=0;i<szBuf.length;i++)
		{
			switch(szBuf[i])
			{
			case '0':
				nValue |= (0<<((7-i)*4));
				break;
			case '1':
				nValue |= (1<<((7-i)*4));
				break;
			case '2':
				nValue |= (2<<((7-i)*4));
				break;
			case '3':
				nValue |= (3<<((7-i)*4));
				break;
			case '4':
				nValue |= (4<<((7-i)*4));
				break;
			case '5':
				nValue |= (5<<((7-i)*4));
				break;
			case '6':
				nValue |= (6<<((7-i)*4));
				break;
			case '7':
				nValue |= (7<<((7-i)*4));
				break;
			case '8':
				nValue |= (8<<((7-i)*4));
				break;
			case '9':
				nValue |= (9<<((7-i)*4));
				break;
			case 'a':
				nValue |= (10<<((7-i)*4));
				break;
			case 'b':
				nValue |= (11<<((7-i)*4));
				break;
			case 'c':
				nValue |= (12<<((7-i)*4));
				break;
			case 'd':
				nValue |= (13<<((7-i)*4));
				break;
			case 'e':
				nValue |= (14<<((7-i)*4));
				break;
			case 'f':
				nValue |= (15<<((7-i)*4));
				break;
			default:
				break;
			}
		}

		return nValue;
	}
}
