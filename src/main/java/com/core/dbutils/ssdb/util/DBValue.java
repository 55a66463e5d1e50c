/*
 * Encodes a typed value as one byte array whose first byte is a tag character '0' to '7' and whose
 * remaining bytes hold the payload, and decodes it back. The static getDBValue factories create an
 * empty instance and call the matching setter. Each getter first checks the tag through getType
 * and throws Exception on a mismatch. Null, boolean, short and int values share a fixed 9-byte
 * layout that setters reuse in place. String, byte-array and serialized object payloads get a
 * buffer sized to payload plus one. equals and toString dispatch on the same tag.
 */
package com.core.dbutils.ssdb.util;

import java.io.Serializable;

/**
* DBValue封装数据库里的value值
 */
public class DBValue {
    /**
     * Tags are the ASCII digits in order, so getType can range-check the first byte between NONE
     * and OBJARY; inserting a tag outside that run would make getType report it as NONE.
     */
    public static final char NONE  = '0';
    public static final char BOOLEAN = '1';
    public static final char SHORT = '2';
    public static final char INT = '3';
    public static final char STRING = '4';
    public static final char BYTES = '5';
    public static final char OBJ = '6';
    public static final char OBJARY = '7';
    /**
     * The whole encoded value: mbytes[0] is the tag and the rest is payload; null means no value
     * yet and reads as NONE.
     */
    protected byte[] mbytes;

    /******************************************************************************************************************************************/
	public byte[] getMbytes() {
		// Returns the internal array itself, not a copy, so writes through it change this value.
		return mbytes;
	}

	/******************************************************************************************************************************************/
	public DBValue(){mbytes = null;}

    //设置为空
    public static DBValue getDBValue() {DBValue dbvalue = new DBValue();dbvalue.setNull();return dbvalue;}

    //构造一个boolean类型的DBValue
    public static DBValue getDBValue(boolean data){DBValue dbvalue = new DBValue();dbvalue.setBoolean(data);return dbvalue;}


    //构造一个short类型的DBValue
    public static DBValue getDBValue(short data){DBValue dbvalue = new DBValue();dbvalue.setShort(data);return dbvalue;}



    //构造一个int类型的DBValue
    public static DBValue getDBValue(int data){DBValue dbvalue = new DBValue();dbvalue.setInt(data);return dbvalue;}

    //构造一个String类型的DBValue
    public static DBValue getDBValue(String data){DBValue dbvalue = new DBValue();dbvalue.setString(data);return dbvalue;}

    //构造一个byte[]类型的DBValue
    public static DBValue getDBValue(byte[] data){DBValue dbvalue = new DBValue();dbvalue.setBytes(data);return dbvalue;}

    //构造一个序列化obj类型的DBValue
    public static DBValue getDBValue(Serializable valueObj){DBValue dbvalue = new DBValue();dbvalue.setObj(valueObj);return dbvalue; }

    //构造一个序列化objary类型的DBValue
    public static DBValue getDBValue(Serializable[] arrayValueObj) {DBValue dbvalue = new DBValue();dbvalue.setArrayObj(arrayValueObj);return dbvalue;}


	/******************************************************************************************************************************************/
	/* 拷贝构造函数,对DBvalue进行深度拷贝
	*/
	public DBValue(DBValue dbvalue) {
		// The new instance gets its own array with the same length and contents, so later writes
		// to either side don't affect the other.
		byte[] dbbytes = dbvalue.getMbytes();
		mbytes = new byte[dbbytes.length];
		System.arraycopy(dbbytes,0,mbytes,0,dbbytes.length);		
	}
	
	/******************************************************************************************************************************************/	
	/* 构造函数，这个构造函数的初始化不进行合法性测试，请使用者仔细使用
	* mbytes对象只能保存引用
	*/
	public DBValue(byte[] bytes) {mbytes = bytes;}

	/******************************************************************************************************************************************/
	/* 返回类型
	 * 成功 元素类型
	 * 失败 mbytes为null返回NONE,mbytes没有至少一个字节长度返回NONE，如果第一个字节不是'0'到'7'中的一个,返回NONE
	*/
	public char getType(){
		// getType is the validity check every getter relies on: a null array, an empty array or an
		// out-of-range first byte all give NONE instead of throwing.
		if(mbytes == null){
			return NONE;
		}
		
		if(mbytes.length < 1){
			return NONE;
		}
		
		// Compares the byte against the char codes of '0' and '7'; e.g. a first byte of '3' (51)
		// passes and is returned as INT.
		if(mbytes[0] < NONE || mbytes[0] > OBJARY){
			return NONE;			
		}
		
		return (char)mbytes[0];
	}

	////////////////////////////////////////////
    //不需要任何数据
	////////////////////////////////////////////
	public void setNull(){
		// The fixed-size types share a 9-byte buffer; an existing one is reused without clearing,
		// so payload bytes from an earlier value may stay after the tag.
		if (mbytes == null || mbytes.length != 9) {mbytes = new byte[8+1];}
		mbytes[0] = NONE;
	}
	
	////////////////////////////////////////////
	// boolean
    ////////////////////////////////////////////	
	/**
	* data 要存进数据库的boolean
	*/
	public void setBoolean(boolean data){
		if (mbytes == null || mbytes.length != 9) {mbytes = new byte[8+1];}
		mbytes[0] = BOOLEAN;
		if(data){
			mbytes[1] = 1;
		}else{
			mbytes[1] = 0;
		}
	}
	
	/**
	*	成功 数据库里的boolean
	*   失败 抛出异常
	*/
	public boolean getBoolean() throws Exception{
		if(getType() != BOOLEAN){throw new Exception("getType failed");}
		// This guards against arrays passed to the raw constructor that carry a fixed-type tag but
		// have the wrong length.
		if (mbytes.length != 9) {throw new Exception("mbytes.length != 9");}
		
		// Only a payload byte of exactly 1 reads as true; any other value reads as false.
		return  (mbytes[1] == 1) ? true:false;
	}
	
	////////////////////////////////////////////
	// short
	////////////////////////////////////////////	
	/**
	* data 要存进数据库的short
	*/
	public void setShort(short data){
		if (mbytes == null || mbytes.length != 9) {mbytes = new byte[8+1];}
		mbytes[0] = SHORT;
		// Big-endian: 0x1234 is stored as mbytes[1]=0x12, mbytes[2]=0x34.
		mbytes[1] = (byte) ((data >> 8) & 0xff);
		mbytes[2] = (byte) (data & 0xff);
	}
	
	/**
	*	成功 数据库里的short
	*   失败 抛出异常
	*/
	public short getShort() throws Exception{
		if(getType() != SHORT){throw new Exception("getType failed");}
		if (mbytes.length != 9) {throw new Exception("mbytes.length != 9");}
		
		// The high byte is left sign-extended and the low byte masked, so negatives survive: -2 is
		// stored as 0xFF,0xFE and decodes to (-1<<8)|0xFE, which is -2 after the short cast.
		return (short) (((mbytes[1] << 8) | (mbytes[2] & 0xff)));
	}	

	////////////////////////////////////////////
	// int
	////////////////////////////////////////////	
	/**
	* data 要存进数据库的int
	*/
	public void setInt(int data){
		if (mbytes == null || mbytes.length != 9) {mbytes = new byte[8+1];}
		mbytes[0] = INT;
		// Big-endian over bytes 1 to 4; bytes 5 to 8 of the 9-byte buffer are not used by int.
		mbytes[1] = (byte) ((data >> 24) & 0xff);
        mbytes[2] = (byte) ((data >> 16) & 0xff);
        mbytes[3] = (byte) ((data >>  8) & 0xff);
        mbytes[4] = (byte)  (data        & 0xff);		
	}
	
	/**
	*	成功 数据库里的int
	*   失败 抛出异常
	*/
	public int getInt() throws Exception{
		if(mbytes == null || getType() != INT){throw new Exception("getType failed");}
		if (mbytes.length != 9) {throw new Exception("mbytes.length != 9");}

		// The top byte needs no mask because shifting by 24 pushes its sign-extension bits out of
		// the int; e.g. bytes 0x80,0,0,1 give 0x80000001.
		return ((mbytes[1] << 24) | ((mbytes[2] & 0xff) << 16) | ((mbytes[3] & 0xff) << 8) | (mbytes[4] & 0xff));
	}
	
	////////////////////////////////////////////
	// String
	////////////////////////////////////////////

	/**
	* data 要存进数据库的String
	*/
	public void setString(String data){
		// String.getBytes() uses the platform default charset, and getString decodes with the same
		// default, so a round trip depends on both sides sharing it.
		this.mbytes = new byte[data.getBytes().length+1];
		mbytes[0] = STRING;
		System.arraycopy(data.getBytes(), 0, mbytes, 1,data.getBytes().length);
	}
	
	/**
	*	成功 数据库里的String
	*   失败 抛出异常
	*/
	public String getString() throws Exception{
		if(getType() != STRING){throw new Exception("getType failed");}
		
		// A tag-only array yields the empty string; otherwise the payload is everything after byte
		// 0.
		return 	mbytes.length == 1  ? "" : new String(mbytes,1, mbytes.length - 1);
	}

	////////////////////////////////////////////
	// bytes
	////////////////////////////////////////////	
	/**
	* data 要存进数据库的byte[]
	*/
	public void setBytes(byte[] data){
		// The input is copied after the tag, so later changes to data don't affect this value.
		this.mbytes = new byte[data.length+1];
		mbytes[0] = BYTES;
		System.arraycopy(data, 0, mbytes, 1,data.length);
	}
	
	/**
	*	成功 数据库里的byte[]
	*   失败 抛出异常
	*/
	public byte[] getBytes() throws Exception{
		if(getType() != BYTES){throw new Exception("getType failed");}		
		byte[] byteAry;
        // Always returns a new array, never a view into mbytes; a tag-only array gives an empty
        // array.
        if(mbytes.length == 1){
		    byteAry = new byte[0];
        }else{
            byteAry = new byte[mbytes.length - 1];
            System.arraycopy(mbytes,1,byteAry, 0, mbytes.length -1);
        }
		return 	byteAry;
	}   

	////////////////////////////////////////////
	// obj
	////////////////////////////////////////////
	/**
	* data 要存进数据库的obj
	*/
	public void setObj(Serializable valueObj) {
		byte[] bobj;
		// ConvObjByte produces the serialized payload, which is placed after the OBJ tag here;
		// getObj passes the same array back with offset 1 to skip the tag.
		bobj = ConvObjByte.objectToByteArray(valueObj);
		mbytes = new byte[bobj.length + 1];
		mbytes[0] = OBJ;
		System.arraycopy(bobj, 0, mbytes, 1, bobj.length);
	}

	/**
	*	成功 数据库里的obj
	*   失败 抛出异常
	*/
	public <T extends Serializable> T getObj(Class<T> className ) throws Exception {
		if (getType() != OBJ) {throw new Exception("getType failed");}
		// A tag-only array gives null without calling ConvObjByte.
		return mbytes.length == 1 ? null  : ConvObjByte.byteArrayToObject(mbytes, 1,className);
	}

	////////////////////////////////////////////
	// objArry
 	////////////////////////////////////////////
	/**
	* data 要存进数据库的objArry
	*/
	public void setArrayObj(Serializable[] arrayValueObj){
		byte[] bobj;
		// Same layout as setObj but tagged OBJARY, which pairs with the offset-1 decode in
		// getArrayObj.
		bobj = ConvObjByte.objectAryToByteArray(arrayValueObj);
		mbytes = new byte[bobj.length + 1];
		mbytes[0] = OBJARY;
		System.arraycopy(bobj, 0, mbytes, 1, bobj.length);
	}
	
	/**
	*	成功 数据库里的objAry
	*   失败 抛出异常
	*/
	public  <T extends Serializable> T[] getArrayObj(Class<T> className) throws Exception{
		if(getType() != OBJARY){throw new Exception("getType failed");}
		// A tag-only array returns null rather than an empty array.
		return mbytes.length == 1 ? null : ConvObjByte.byteArrayToObjectAry(mbytes, 1,className);
	}


	@Override
	public boolean equals(Object anObject) {
		if (this == anObject) {return true;}
		if (anObject instanceof DBValue) {
			DBValue anotherDBValue = (DBValue)anObject;
			// Two null arrays are equal and exactly one null makes them unequal; these checks keep
			// the mbytes.length read below from failing.
			if(mbytes == null && anotherDBValue.mbytes == null){
				return true;
			}else if(mbytes != null && anotherDBValue.mbytes == null){
				return false;
			}else if(mbytes == null && anotherDBValue.mbytes != null){
				return false;
			}
			int mbytesLen = mbytes.length;
		    // Length and tag must both match before contents are compared.
		    if ( mbytesLen == anotherDBValue.mbytes.length && getType() == anotherDBValue.getType() ){
				switch(getType()){
					// The fixed-size types compare only their decoded values, so differing unused
					// bytes in the 9-byte buffer don't matter; NONE ignores the payload entirely.
					case NONE:
						return true;
					case BOOLEAN:
						try {							
							return getBoolean() == anotherDBValue.getBoolean() ;
						}catch (Exception e) {}
						// If a getter throws, the break leads to the final return false.
						break;
					case SHORT:
						try {
							return getShort() == anotherDBValue.getShort() ;
						}catch (Exception e) {}					
						
						break;
					case INT:
						try {							
							return getInt() == anotherDBValue.getInt() ;
						}catch (Exception e) {}					
						break;
					default:
						// Every other tag compares each byte, tag included, counting mbytesLen
						// down to zero while i walks forward.
						for(int i = 0 ; mbytesLen-- != 0 ; i++ ){
							if(mbytes[i] != anotherDBValue.mbytes[i]){
								return false;
							}
						}						
						return true;															
				}				
			}
		}		
		return false;
	}

	@Override
	public String toString() {
		// The type is printed as its tag character, e.g. an int value of 42 gives "type:3
		// value:42".
		String data = "type:" + getType() + " value:";
		
		try{
			switch(getType()){
				case NONE:
					data += "null";
					break;
				case BOOLEAN:
					data += getBoolean();
					break;
				case SHORT:
					data += getShort();
					break;
				case INT:
					data += getInt();
					break;
				case STRING:
					data += getString();
					break;
				case BYTES:
					// Byte payloads are shown by decoding them with the default charset.
					data += new String(getBytes());
					break;
				case OBJ:
					// Object payloads are not deserialized here; only a placeholder word is
					// appended.
					data += "obj";
					break;
				case OBJARY:
					data += "objAry";
					break;
			}
		}catch(Exception e){
			// A getter failure, e.g. a fixed-type array of the wrong length from the raw
			// constructor, appends "null" to the text built so far.
			data += "null";
		}
		return  data;
	}
	
}
