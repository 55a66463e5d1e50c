/*
 * Client calls to the upload RPC server, one connection per call. Each method points a fresh
 * SocketStream at the configured host and port, fills an RpcPkgOutStream (SHA1 verify mode, 2016
 * version) with a function name and its fields, sends it, reads one reply package and closes the
 * socket in a finally block. Errors are printed and turned into a null, empty or unchanged result
 * rather than thrown.
 */
package com.core.rpc.upload_old;

import com.core.rpc.upload_old.statistics.RetParam;
import com.core.rpc.upload_old.statistics.RpcParam;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {


	/**
	 * The user id is not used; every user gets the same host.
	 */
	private static String getRpcIp(int uUserId) {
		return com.dorroro.xyx.utils.ConstantAdresses.serverHost();
	}

	private static int getRpcPort(int uUserId){
		return com.dorroro.xyx.utils.ConstantAdresses.serverPort("upload", 16688);
	}

	/**
	 * 通过rpc_server上传图片，并获得url返回
	 * @param userid 用户Id
	 * @param strFilepath 文件所在路径
	 * @param strExt 文件扩展名
	 * @param strFileName 文件名字
	 * @return
	 */
	public static String upload(int userid,String strFilepath,String strExt, String strFileName){
		// Returns the first string of the reply, or null if connecting, sending or reading fails;
		// a failed putFile is only logged, and the request is still sent.
		String strUrlpath = null;
		SocketStream socketStream = new SocketStream();
		socketStream.setAddr(getRpcIp(userid),getRpcPort(userid));
		try {
			if(socketStream.openStream()){
				return null;
			}else{
				RpcPkgOutStream rpcPkgOutStream = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
						"X_FileUpload", 0, "", "");
				// Fields go in this order: user id as decimal text, extension, then the file
				// strFileName under directory strFilepath.
				rpcPkgOutStream.putString(String.valueOf(userid));
				rpcPkgOutStream.putString(strExt);
				if(!rpcPkgOutStream.putFile(strFilepath,strFileName))System.out.println("put 文件失败");
				
				socketStream.sendStream(rpcPkgOutStream);
				RpcPkgInStream rpcPkgInStream = socketStream.recvStream();
				if(rpcPkgInStream != null){
					strUrlpath = rpcPkgInStream.getString();
					System.out.println("strUrlpath:"+strUrlpath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.toString());
		}finally{
			try {
				socketStream.closeStream();
			} catch (Exception e) {}
		}
		return strUrlpath;
	}
	
	
	
	/**
	 * 根据路径获取文件，文件不存在时返回null
	 * @param strUploadFilepath
	 * @return
	 */
	public static File getFileByPath(String strUploadFilepath){
		// uploadChatFile uses the result without a null check.
		File file = new File(strUploadFilepath);
		if (!file.exists()){
			file = null;
		}
		return file;
	}
	
    /**
     * 通过rpc_server上传聊天文件及左右两边的图片，并将处理后的路径按原路径返回
     * 
     * @param userid 
     * @param strFilepath  文件所在路径
     * @param strLeftFilePath  用户自定义左边的图片
     * @param strRightFilePath 用户自定义右边的图片
     * @return
     */
    public static Map<String,String> uploadChatFile(int userid,String strFilepath,String strLeftFilePath,String strRightFilePath){
        // Returns an empty map when anything fails after connecting, and null only when openStream
        // reports true.
        Map<String,String> hashMap = new HashMap<String,String>();
        SocketStream socketStream = new SocketStream();
        socketStream.setAddr(getRpcIp(userid),getRpcPort(userid));
        try {
            if(socketStream.openStream()){
                return null;
            }else{
                RpcPkgOutStream rpcPkgOutStream = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
                        "X_ChatFileUpload", 0, "", "");
                rpcPkgOutStream.putString(String.valueOf(userid));
                
                // A missing file gives null here, so the getName calls below throw, and the catch
                // then leaves the map empty.
                File file = UploadUtils.getFileByPath(strFilepath);
                File leftfile = UploadUtils.getFileByPath(strLeftFilePath);
                File rightfile = UploadUtils.getFileByPath(strRightFilePath);
                // Extensions keep the dot: "a.photo.jpg" gives ".jpg". For a name with no dot,
                // lastIndexOf returns -1 and substring throws, which also ends in an empty map.
                rpcPkgOutStream.putString(file.getName().substring(file.getName().lastIndexOf(".")));
                rpcPkgOutStream.putString(leftfile.getName().substring(leftfile.getName().lastIndexOf(".")));
                rpcPkgOutStream.putString(rightfile.getName().substring(rightfile.getName().lastIndexOf(".")));
                
                if(!rpcPkgOutStream.putFile(file.getParent(),file.getName()))System.out.println("put 文件失败");
                if(!rpcPkgOutStream.putFile(leftfile.getParent(),leftfile.getName()))System.out.println("put 文件失败");
                if(!rpcPkgOutStream.putFile(rightfile.getParent(),rightfile.getName()))System.out.println("put 文件失败");
                
                socketStream.sendStream(rpcPkgOutStream);
                RpcPkgInStream rpcPkgInStream = socketStream.recvStream();
                if(rpcPkgInStream != null){
                    // Reply strings are read in the order the files were sent and keyed by the
                    // caller's paths; if two paths are equal, the later URL overwrites the earlier
                    // one.
                    hashMap.put(strFilepath, rpcPkgInStream.getString());
                    hashMap.put(strLeftFilePath, rpcPkgInStream.getString());
                    hashMap.put(strRightFilePath, rpcPkgInStream.getString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.toString());
        }finally{
            try {
                socketStream.closeStream();
            } catch (Exception e) {}
        }
        return hashMap;
    }

	/**
	 * 通过rpc_server上传字节数据，并获得url返回
	 * @param userid 用户Id
	 * @param strExt 文件扩展名
	 * @param bytes 上传的数据
	 * @return
	 */
	public static String uploadbytes(int userid,String strExt,byte[] bytes ){
		// Like upload, but the payload is passed as bytes. The openStream result is not checked,
		// and only the three checked exceptions are caught, so an unchecked exception escapes
		// after the finally block closes the socket.
		String strUrlpath = null;
		SocketStream socketStream = new SocketStream();
		socketStream.setAddr(getRpcIp(userid),getRpcPort(userid));
		try {
			socketStream.openStream();
				RpcPkgOutStream rpcPkgOutStream = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
						"X_FileUpload", 0, "", "");
				rpcPkgOutStream.putString(String.valueOf(userid));
				rpcPkgOutStream.putString(strExt);
				long start = System.currentTimeMillis();
				rpcPkgOutStream.putBytes(bytes);
				long end = System.currentTimeMillis();
				
				socketStream.sendStream(rpcPkgOutStream);
				long end1 = System.currentTimeMillis();
				RpcPkgInStream rpcPkgInStream = socketStream.recvStream();
				if(rpcPkgInStream != null){
					strUrlpath = rpcPkgInStream.getString();
					System.out.println("strUrlpath:"+strUrlpath);
				}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}finally{
			try {
				socketStream.closeStream();
			} catch (Exception e) {}
		}
		return strUrlpath;
	}
	
	/**
	 * Generic call: the function name and strExt come from rpcParam, the body is the ReqParam
	 * bytes, and the result is written back into the same rpcParam, which is returned; null is
	 * returned only when openStream reports true.
	 */
	public static RpcParam RpcCall(int userid,RpcParam rpcParam){
		SocketStream socketStream = new SocketStream();
		socketStream.setAddr(getRpcIp(userid),getRpcPort(userid));
		try {
			if(socketStream.openStream()){
				return null;
			}else{
				RpcPkgOutStream rpcPkgOutStream = new RpcPkgOutStream(EnumVerifyDataMode.ENVERIFYDM_SHA1, EnumRpcVersion.ENRPCVERSION_2016,
						rpcParam.getFunName(), 0, "", rpcParam.getStrExt());
				// The request time is stamped on every call, overwriting any value the caller set.
				rpcParam.getReqParam().setReqtime(DateCommonUtil.getCurrentSystemTime());
				rpcPkgOutStream.putBytes(rpcParam.getReqParam().getBytes());
				
				socketStream.sendStream(rpcPkgOutStream);
				RpcPkgInStream rpcPkgInStream = socketStream.recvStream();
				if(rpcPkgInStream != null){
					// A reply whose strExt differs from the request's is ignored, leaving retParam
					// as it was; a null strExt in the reply throws and is caught below.
					if(rpcPkgInStream.getStrExt().equals(rpcParam.getStrExt())){
						byte[] bytesRet = null;
						try {
							// If the reply body cannot be read, the result is still recorded, with
							// null bytes.
							bytesRet = rpcPkgInStream.getBytes();
						}catch(Exception e){
							e.printStackTrace();
						}
						RetParam retParam = new RetParam(rpcPkgInStream.getnMessage(), rpcPkgInStream.getStrMessage(), bytesRet);
						rpcParam.setRetParam(retParam);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.toString());
		}finally{
			try {
				socketStream.closeStream();
			} catch (Exception e) {}
		}
		return rpcParam;
	}



	public static void main(String[] args) {
		// Sample call: the directory and the file name are passed separately as putFile's two
		// arguments.
		String strUrl = upload(5,"D:/upload/file",".png","5.png");
		System.out.println(strUrl);
		
	}
}
