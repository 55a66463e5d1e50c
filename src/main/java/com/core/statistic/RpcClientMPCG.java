/*
 * Thin client calls that serialize a protobuf user, wrap it with the current time in a ReqParam,
 * and send it through UploadUtils.RpcCall. The server function name gets an "X_" prefix.
 */
package com.core.statistic;

import com.core.rpc.upload_old.UploadUtils;
import com.core.rpc.upload_old.statistics.ReqParam;
import com.core.rpc.upload_old.statistics.RpcParam;
import com.core.statistic.cprotobuf.MPCGroup;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class RpcClientMPCG {
    static public String GetSvrFunName(String strFunName){
        String strSvr="X_";
        return strSvr+strFunName;
    }
    //Apis
    static public boolean setMPCGUser(int uid,MPCGroup.MPCGUser mpcgUser){
        ReqParam reqParam=new ReqParam(DateCommonUtil.getCurrentSystemTime(),mpcgUser.toByteArray());
        RpcParam rpcParam=new RpcParam(GetSvrFunName("setMPCGUser"),"",reqParam);
        rpcParam=UploadUtils.RpcCall(uid,rpcParam);
        // Success means only that the response carries a non-null request param.
        return rpcParam.getReqParam()!=null;
    }
    static public MPCGroup.MPCGUserAry getMPCGUserAry(int uid,MPCGroup.MPCGUser mpcgUser){
        MPCGroup.MPCGUserAry mpcgUserAry=null;
        ReqParam reqParam=new ReqParam(DateCommonUtil.getCurrentSystemTime(),mpcgUser.toByteArray());
        RpcParam rpcParam=new RpcParam(GetSvrFunName("getMPCGUserAry"),"",reqParam);
        rpcParam=UploadUtils.RpcCall(uid,rpcParam);
        // Returns null if no bytes come back. On a parse failure it prints the stack trace and
        // also returns null.
        if(rpcParam.getRetParam().getBytes()!=null){
            try {
                mpcgUserAry=MPCGroup.MPCGUserAry.parseFrom(rpcParam.getRetParam().getBytes());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return mpcgUserAry;
    }
}
