/*
 * Lets the user pick a new avatar image, uploads it, and saves the returned URL as the profile's
 * avatar. Tapping the image opens PhotoAlbumActivity with request code 4. The picked image is
 * shown at once and uploaded on a worker thread, which writes the result into headUrl. Tapping the
 * title-bar finish button sends headUrl only if an upload has produced one. A server code of 0
 * stores the URL in ZYXApplication.head_url, posts it on EventBus as a DataInfo with type 1, and
 * closes the screen.
 */
package com.dorroro.xyx.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.observer.DataInfo;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.FileUtils;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改头像
 *
 */

public class ChangeHeadActivity extends BaseActivity {
    private ImageView ivHead;
    /**
     * Written by the upload thread and read on the UI thread, hence volatile; null or empty means
     * no finished upload.
     */
    private volatile String headUrl;//上传头像Url

    @Override
    protected void initView() {
        setContentView(R.layout.change_head_activity);
        this.ivHead= (ImageView) findViewById(R.id.iv_change_head_activity);
        ivHead.setOnClickListener(this);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        tvTitleName.setText("修改头像");
        tvTitleRight.setText(R.string.finish);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_change_head_activity:
                //打开相册
                Toast.makeText(ct,"添加头像",Toast.LENGTH_SHORT).show();
                Intent intent01=new Intent(ct,PhotoAlbumActivity.class);
                // The request code 4 used here must match the case handled in onActivityResult.
                intent01.setAction("com.dorroro.xyx.activity.RegisterAcitvity");
                startNewActivityForResult(intent01,4);
                break;
            case R.id.tv_title_right:
                // Blocks saving while an upload is still running or has failed, because uploadHead
                // clears headUrl first and sets it only on success.
                if (TextUtils.isEmpty(headUrl)){
                    ToastManager.toast(ct,R.string.upload_head_fail,0);
                    break;
                }
                // The title-right view id doubles as the key selector, which modifyPersonalInfo
                // maps to the "avatar" field.
                modifyPersonalInfo(R.id.tv_title_right,headUrl);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 4:
                // Any non-null result intent is treated as a picked image: its Uri is shown and
                // uploaded.
                if(data != null){
                    //获取图片并显示
                    ivHead.setImageURI(data.getData());
                    //上传服务器
                    uploadHead(data.getData());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传头像
    private void uploadHead(final Uri uri){
        // Clearing first stops a URL from an earlier pick from being saved while the new image is
        // still uploading.
        headUrl=null;
        try{
            new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //上传到服务器
                            headUrl=FileRpcUtils.uploadbytes(EnumFileUsed.ENFILEUSERD_MEMONT, Build.SERIAL,0,FileUtils.readBytes(uri), "png");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(headUrl)){
                            ToastManager.toast(ct,R.string.upload_head_fail,1000);
                        }
                    }
            }).start();
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /** 修改个人资料
     * @param addKey  标识符
     * @param value   参数
     */
    private void modifyPersonalInfo(int addKey, String value){
        // For any id other than tv_title_right, keyName stays empty and no request is sent.
        String keyName="";
        switch (addKey){
            case R.id.tv_title_right:
                keyName="avatar";
                break;
        }

        if(!TextUtils.isEmpty(keyName)){
            String param= FactoryBean.generatePersonalInfoJsonStr("更改用户头像",null,new String[]{keyName},value);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("param",param);
            // The request is posted only when the network check returns non-zero; otherwise
            // nothing happens and no message is shown.
            if(CommonUtils.isNetworkAvailable(ct)!=0){

                Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userprofile/setbatch", map, new MyCallBack<String>(ct){

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if(!TextUtils.isEmpty(result)){
                            AddFriendsJson bean =  GsonTools.changeGsonToBean(result,AddFriendsJson.class);
                            // Code 0 means success; any other code shows a failure toast and keeps
                            // the screen open.
                            if(bean.getCode()==0){
                                ZYXApplication.head_url=headUrl;
                                // Other screens learn of the new avatar through this event and
                                // through ZYXApplication.head_url.
                                EventBus.getDefault().post(new DataInfo(1, headUrl));
                                //修改成功，finish当前Activity
                                finish();
                            }else {
                                ToastManager.toast(ct,"更改头像失败",0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                    }
                });
            }

        }

    }
}
