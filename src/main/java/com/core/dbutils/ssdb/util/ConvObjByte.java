/*
 * Converts Serializable objects, and arrays of them, to and from Java serialization bytes using
 * Object streams over in-memory buffers. The writers log an IOException and rethrow it as
 * IllegalArgumentException. The readers log any exception and return null. An array is stored as
 * an int count followed by each element in order, and byteArrayToObjectAry reads exactly that
 * layout. iStart lets a caller decode from a later offset in the buffer.
 */
package com.core.dbutils.ssdb.util;

import com.dorroro.xyx.utils.LogSelf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

public class ConvObjByte {

	/**
	 * 对象转成byte数组
	 */
	public static byte[] objectToByteArray(Serializable object) {
		byte[] arrBytes = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			// The flush pushes buffered stream data into the byte buffer before toByteArray, so
			// the result holds the complete stream.
			objectOutputStream.flush();
			arrBytes = byteArrayOutputStream.toByteArray();
		} catch (IOException iO) {
			LogSelf.i("objectToByteArray failed, " + iO);
			throw new IllegalArgumentException("objectToByteArray failed", iO);
		} finally {
			// Close failures are only logged, so the array already built is still returned.
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close objectOutputStream failed, " + iO);
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close byteArrayOutputStream failed, " + iO);
				}
			}
		}
		return arrBytes;
	}
	
	/**
	 * byte数组转成对象
	 */
	public  static <T extends Serializable> T byteArrayToObject(byte[] bytes, int iStart, Class<T> tObject) {
		T object = null;
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			// A null array, corrupt data or an unknown class is caught below, and the method then
			// returns null.
			byteArrayInputStream = new ByteArrayInputStream(bytes,
					iStart, bytes.length - iStart);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// This cast is unchecked, so a stored object of another type surfaces as a
			// ClassCastException where the caller uses the result.
			object = (T) (objectInputStream.readObject());
		} catch (Exception ex) {
			LogSelf.i("byteArrayToObject failed, " + ex);
		} finally {
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close byteArrayInputStream failed, " + iO);
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close objectInputStream failed, " + iO);
				}
			}
		}
		return object;
	}
	
	/**
	 * 对象数组转成byte数组
	 */
	public static byte[] objectAryToByteArray(Serializable[] aryObject) {
		byte[] arrBytes = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {			
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// The count goes first so the reader can size the array; for three objects the stream
			// is writeInt(3) followed by three writeObject calls.
			objectOutputStream.writeInt(aryObject.length);
			for(int i=0;i<aryObject.length;i++){
				objectOutputStream.writeObject(aryObject[i]);				
			}
			objectOutputStream.flush();
			arrBytes = byteArrayOutputStream.toByteArray();
		} catch (IOException iO) {
			LogSelf.i("objectToByteArray failed, " + iO);
			throw new IllegalArgumentException("objectAryToByteArray failed", iO);
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close objectOutputStream failed, " + iO);
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close byteArrayOutputStream failed, " + iO);
				}
			}
		}
		return arrBytes;
	}
	
	
	/**
	 * byte数组转成对象数组
	 */
	@SuppressWarnings("unchecked")
	public  static <T extends Serializable> T[] byteArrayToObjectAry(byte[] bytes, int iStart, Class<T> className) {
		T[] arrObj = null;
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bytes,
					iStart, bytes.length - iStart);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			int iSize = objectInputStream.readInt();
			// Array.newInstance builds an array whose runtime component type is className, so the
			// T[] cast holds.
			arrObj = (T[]) Array.newInstance(className, iSize);
			for(int i=0;i<iSize;i++){
				arrObj[i] = (T) objectInputStream.readObject();
			}
		} catch (Exception ex) {
			LogSelf.i("byteArrayToObject failed, " + ex);
			arrObj = null;
		} finally {
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close byteArrayInputStream failed, " + iO);
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException iO) {
					LogSelf.i("close objectInputStream failed, " + iO);
				}
			}
		}
		return arrObj;
	}
}
