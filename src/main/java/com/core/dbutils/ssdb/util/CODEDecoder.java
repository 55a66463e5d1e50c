/*
 * Reads a byte array front to back with a cursor: npos is the read position and size counts the
 * bytes left, and each read advances both. skip and readInt consume fixed lengths, while readData
 * takes everything that remains.
 */
package com.core.dbutils.ssdb.util;

import com.core.rpc.message.Pair;

/**
 * 约定数据处理类
 *
 */
public final class CODEDecoder {

	public CODEDecoder(){
	}
	
	public CODEDecoder(byte[]data){
		npos=0;
		size=data.length;
		mdata=data;
	}
	
	/**
	 * Returns nlen after advancing, or -1 without moving when fewer than nlen bytes remain.
	 */
	public int skip(int nlen){
		if(size<nlen){
			nlen=-1;
		}else{
			npos+=nlen;
			size-=nlen;
		}
		return nlen;
	}
	
	public Pair<Boolean, Integer> readInt(){
		Pair<Boolean, Integer> pv;
		// Needs 8 bytes; otherwise it returns (false, 0) and leaves the cursor unchanged.
		if(size<8){
			pv=new Pair<Boolean, Integer>(false, 0);
		}else{
			int v=HexHelp.HexToIntAndBtoS(new String(mdata, npos, 8));
			npos+=8;
			size-=8;
			pv=new Pair<Boolean, Integer>(true, v);
		}
		return pv;
	}
	
	public Pair<Integer, byte[]> readData(){
		Pair<Integer, byte[]> pv;
		// Takes all remaining bytes; for example, with 20 bytes after one readInt it returns (12,
		// those 12 bytes), and size becomes 0.
		int rl=size;
		if(size<0){
			pv=new Pair<Integer, byte[]>(size, null);
		}else if(size==0){
			pv=new Pair<Integer, byte[]>(0, new byte[0]);
		}else{
			byte[] databuff=new byte[size];
			System.arraycopy(mdata, npos, databuff, 0, size);
			npos+=size;
			size=0;
			pv=new Pair<Integer, byte[]>(rl, databuff);
		}
		return pv;
	}

	private int npos=0;
	private int size=0;
	private byte[] mdata;
	
}
