/*
 * Toggles following a user on the server. requestServerData picks the unfollow endpoint when the
 * user's id is already in the shared follow map, and the follow endpoint otherwise. Both send the
 * same JSON body built from the user id. When the response callback runs, it flips the map entry
 * the same way and then calls the caller's callback with an empty string. setUser must be called
 * before requestServerData, and setMyCallBack before a response arrives.
 */
package com.dorroro.xyx.global.request;

import android.content.Context;

import com.dorroro.xyx.Internet.NetworkRequest;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.global.callback.MyCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBack;

/**
 * 功能：添加取消关注接口
 * 描述：传userid
 */
public class AddCancelFollow extends NetworkRequest {

    private NewThingsListMsgSenduser user;

    public void setMyCallBack(MyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    private MyCallBack myCallBack;
    public AddCancelFollow(Context ct){
        super(ct);
    }

    public void requestServerData() {
        // The map is keyed by getId(), while the request body and the stored value use
        // getUserid().
        loadData(FactoryBean.generateAddFollowJsonStr(user.getUserid()),
                GlobalData.followInfosMap.containsKey(user.getId()) ?
                        com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/unfollow":
                        com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/follow",
                new MyCustomCallBack() {
                    // Captures the user when the request is made, so a later setUser does not
                    // change which entry this response toggles.
                    private NewThingsListMsgSenduser localuser = user;
                    @Override
                    public void onSuccess(String cbdata) {
                        if(GlobalData.followInfosMap.containsKey(localuser.getId())){
                            GlobalData.followInfosMap.remove(localuser.getId());
                        }else{
                            GlobalData.followInfosMap.put(localuser.getId(), localuser.getUserid());
                        }
                        myCallBack.onSuccess("");
                    }
                });
    }

    public AddCancelFollow setUser(NewThingsListMsgSenduser user){
        this.user = user;
        return this;
    }
}
