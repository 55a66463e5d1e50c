/*
 * Holds the data for one outgoing socket message: a flag code, a transfer code, an extra string
 * and a map of values. Subclasses fill the map and override sendData to turn these fields into a
 * packet; here sendData does nothing.
 */
package com.dorroro.xyx.socket.base;

import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.bean.serializable.SerializableMap;

public class MsgDataAndroid {
    protected int transferCode;
    protected int flagCode;   //标志位
    protected String extendParam;
    protected SerializableMap dataMaps;

    /**
     * Starts with an empty map so subclasses can put values into it without a null check.
     */
    public MsgDataAndroid(int flag, int transfer) {
        this.flagCode = flag;
        this.transferCode = transfer;
        dataMaps = new SerializableMap();
    }

    public int getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(int transferCode) {
        this.transferCode = transferCode;
    }

    public int getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(int flagCode) {
        this.flagCode = flagCode;
    }

    public String getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(String extendParam) {
        this.extendParam = extendParam;
    }

    public SerializableMap getDataMaps() {
        return dataMaps;
    }

    public void setDataMaps(SerializableMap dataMaps) {
        this.dataMaps = dataMaps;
    }

    public void sendData(MessageAsyn msgAsyn) {
    }
}
