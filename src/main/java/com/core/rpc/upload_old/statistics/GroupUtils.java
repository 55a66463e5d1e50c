/*
 * Sends a user record's bytes to the upload RPC server as an X_Group call and returns the raw
 * reply package, or null if connecting fails or an exception is thrown before the reply arrives.
 */
package com.core.rpc.upload_old.statistics;

import com.core.rpc.upload_old.EnumRpcVersion;
import com.core.rpc.upload_old.EnumVerifyDataMode;
import com.core.rpc.upload_old.RpcPkgInStream;
import com.core.rpc.upload_old.RpcPkgOutStream;
import com.core.rpc.upload_old.SocketStream;
import com.core.statistic.GroupUserRecorde;
import com.core.statistic.UserRecorde;

public class GroupUtils {


	/**
	 * The group id does not affect the address; host and port are the same ones UploadUtils uses.
	 */
	private static String getRpcIp(int uGroupId) {
		return com.dorroro.xyx.utils.ConstantAdresses.serverHost();
	}

	private static int getRpcPort(int uGroupId){
		return com.dorroro.xyx.utils.ConstantAdresses.serverPort("upload", 16688);
	}

	/**
	 * 通过rpc_server上传用户记录，并返回应答数据包
	 * @return
	 */
	public static RpcPkgInStream upload(UserRecorde userRecorde){
		RpcPkgInStream rpcPkgInStream = null;
		SocketStream socketStream = new SocketStream();
		socketStream.setAddr(getRpcIp(userRecorde.getGroupid()),getRpcPort(userRecorde.getGroupid()));
		try {
			if(socketStream.openStream()){
				return null;
			}else{
				RpcPkgOutStream rpcPkgOutStream = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
						"X_Group", 0, "", "");
				rpcPkgOutStream.putBytes(userRecorde.getRecordeByte());
				socketStream.sendStream(rpcPkgOutStream);
				rpcPkgInStream = socketStream.recvStream();
				// There is no finally block, so the socket is closed here on success and again in
				// the catch on failure.
				socketStream.closeStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.toString());
			try {
				socketStream.closeStream();
			} catch (Exception closeEx) {
			}
		}
		return rpcPkgInStream;
	}

	/**
	 * Always returns null; the arguments are ignored.
	 */
	public static GroupUserRecorde GroupUserRecorde(int userid,int groupid,int svrmsgid,int size){
		return null;
	}

	


	
}
