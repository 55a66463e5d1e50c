/*
 * Keeps a message body as a map of typed key/value entries, with every value held as a string, and
 * converts the map to and from a binary form. Each setter stores the entry under the caller's key
 * plus a one-character type suffix, so one key can hold one value of each type. Each getter
 * rebuilds that suffixed key and returns a default when the key is absent or the entry carries
 * another type. getMsgDataBytes writes a two-byte header, an entry count, and then a key, a type
 * byte and a value for each entry. setMsgDataBytes reads that layout back into the same map and
 * keeps the suffixed keys, so the getters work on decoded data too.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.Pair;
import com.core.rpc.message.RpcInStream;
import com.core.rpc.message.RpcOutStream;
import com.dorroro.xyx.bean.serializable.SerializableMap;
import com.dorroro.xyx.utils.LogSelf;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MsgBody implements Serializable
{
    private static final long serialVersionUID = 8823116922124681236L;

    /**
     * Code 1 of EN_VERSION_FLAG_BIN has two roles: it is the first header byte (the version) and,
     * as the second header byte, the mark that entries follow.
     */
    public enum VersionFlag
    {
        EN_VERSION_FLAG_BIN(1), //1
        EN_VERSION_FLAG_JSON(2) //2
        ;
        private int nCode;// int型成员变量

        private VersionFlag()// 私有构造方法
        {
        }

        private VersionFlag(int _nCode)// 私有构造方法
        {
            this.nCode = _nCode;
        }

        public int getCode()// 获取自定义code的方法
        {
            return nCode;
        }
    }
    private static final int VERSION_EXIST_LEN = 2;// 头部长度
    private VersionFlag versionFlag;// 此版本的标志

    /**
     * The codes 48 to 54 are the ASCII digits '0' to '6', so getStringCode gives a one-digit key
     * suffix. For example, BOOL 49 gives '1', and setBool("on", ...) stores its entry under "on1".
     */
    public enum enBodyDataType
    {
        EN_BODYDATA_TYPE_NONE(48),//none
        EN_BODYDATA_TYPE_BOOL(49),//1
        EN_BODYDATA_TYPE_INT32(50),//2
        EN_BODYDATA_TYPE_INT64(51),//3
        EN_BODYDATA_TYPE_FLOAT(52),//浮点数4
        EN_BODYDATA_TYPE_STRING(53),//字符串/utf-8 5
        EN_BODYDATA_TYPE_BYTES(54),//二进制字节流6
                                       ;
        private int nCode;// int型成员变量

        // 私有构造方法,决定了当前枚举组的基本属性
        private enBodyDataType(int _nCode)// 私有构造方法
        {
            this.nCode = _nCode;
        }

        public int getCode()// 获取自定义code的方法
        {
            return nCode;
        }
        public char getCharCode()// 获取自定义code的方法
        {
            return (char)nCode;
        }
        public String getStringCode()// 获取自定义code的方法
        {
            return String.valueOf((char) nCode);
        }
        /**
         * NONE and any unmatched code both fall through to the final "none".
         */
        public String getShowType()
        {
            if(EN_BODYDATA_TYPE_BOOL.getCode()==nCode)
            {
                return "BOOL";
            }else if(EN_BODYDATA_TYPE_INT32.getCode()==nCode)
            {
                return "INT32";
            }else if(EN_BODYDATA_TYPE_INT64.getCode()==nCode)
            {
                return "INT64";
            }else if(EN_BODYDATA_TYPE_FLOAT.getCode()==nCode)
            {
                return "FLOAT";
            }else if(EN_BODYDATA_TYPE_STRING.getCode()==nCode)
            {
                return "STRING";
            }else if(EN_BODYDATA_TYPE_BYTES.getCode()==nCode)
            {
                return "BYTES";
            }
            return "none";
        }
        /**
         * Reads only bytes[0], the one-byte type code taken from the wire. Null, an empty array or
         * any byte outside 49..54 gives EN_BODYDATA_TYPE_NONE, and no getter accepts that type.
         */
        public static enBodyDataType getenBodyDataType(byte[] bytes)
        {
            enBodyDataType retype;
            if(null==bytes || bytes.length==0)
            {
                retype = EN_BODYDATA_TYPE_NONE;
            }
            else {
                int nTypeCode = bytes[0];
                if (nTypeCode == EN_BODYDATA_TYPE_BOOL.getCode()) {
                    retype = EN_BODYDATA_TYPE_BOOL;
                } else if (nTypeCode == EN_BODYDATA_TYPE_INT32.getCode()) {
                    retype = EN_BODYDATA_TYPE_INT32;
                } else if (nTypeCode == EN_BODYDATA_TYPE_INT64.getCode()) {
                    retype = EN_BODYDATA_TYPE_INT64;
                } else if (nTypeCode == EN_BODYDATA_TYPE_FLOAT.getCode()) {
                    retype = EN_BODYDATA_TYPE_FLOAT;
                } else if (nTypeCode == EN_BODYDATA_TYPE_STRING.getCode()) {
                    retype = EN_BODYDATA_TYPE_STRING;
                } else if (nTypeCode == EN_BODYDATA_TYPE_BYTES.getCode()) {
                    retype = EN_BODYDATA_TYPE_BYTES;
                } else
                    retype =  EN_BODYDATA_TYPE_NONE;
            }
            return retype;
        }
    }
    /**
     * Drops the entries of every type at once.
     */
    public void clean()
    {
        mapStrTypeContent.clear();
    }
    //判断存在 获取值
    //strKey  类型+值的key
    private Map<String, Pair<enBodyDataType,String>> mapStrTypeContent = new HashMap<String, Pair<enBodyDataType,String>>();

    public void setBool(String strKey,Boolean bValue)
    {
        // The key "flag" becomes "flag1". A later setBool on the same key replaces this entry,
        // while setInt32("flag", ...) adds a separate "flag2".
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BOOL.getStringCode();
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_BOOL, (bValue)?"1":"0"));
    }
    /**
     * Returns the default unless the entry exists, is typed BOOL and holds exactly "1" or "0". The
     * type check matters for decoded entries, because their type byte comes from the wire
     * separately from the key suffix.
     */
    public Boolean getBool(String strKey,Boolean bDefValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BOOL.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_BOOL.getCode())
            {
                if(pTypeString.getB().equals("1"))
                    bDefValue = true;
                if(pTypeString.getB().equals("0"))
                    bDefValue = false;
            }

        }
        return bDefValue;
    }
    public void removeBool(String strKey)
    {
        // Removes only the BOOL entry for this key, and does nothing if that entry is absent.
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BOOL.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }
    public void setInt32(String strKey,int nValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT32.getStringCode();
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_INT32, String.valueOf(nValue)));
    }
    public int getInt32(String strKey,int nDefValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT32.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_INT32.getCode())
            {
                // Integer.valueOf throws NumberFormatException if a decoded INT32 value is not a
                // decimal int; values stored by setInt32 always parse.
                nDefValue = Integer.valueOf(pTypeString.getB());
            }

        }
        return nDefValue;
    }
    public void removeInt32(String strKey)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT32.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }
    public void setLong(String strKey,long nValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT64.getStringCode();
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_INT64, String.valueOf(nValue)));
    }
    public long getLong(String strKey,long nDefValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT64.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_INT64.getCode())
            {
                nDefValue = Long.valueOf(pTypeString.getB()).longValue();
            }
        }
        return nDefValue;
    }
    public void removeLong(String strKey)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_INT64.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }
    public void setFloat(String strKey,float fValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_FLOAT.getStringCode();
        // Stored as Float.toString text and parsed back with Float.valueOf, so a float set here
        // reads back exactly.
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_FLOAT, String.valueOf(fValue)));
    }
    /**
     * Unlike the other getters this one has package access, so only classes in this package can
     * call it.
     */
    float getFloat(String strKey,float fDefValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_FLOAT.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_FLOAT.getCode())
            {
                fDefValue = Float.valueOf(pTypeString.getB()).floatValue();
            }
        }
        return fDefValue;
    }
    public void removeFloat(String strKey)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_FLOAT.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }
    public void setString(String strKey,String strValue)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_STRING.getStringCode();
        // null 在线上写不出值 (后面的条目会错位), 存为空串, 与读不到时 getString 的结果相同
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_STRING, strValue == null ? "" : strValue));
    }
    public String getString(String strKey)
    {
        // A missing or mistyped entry yields a new empty string rather than null.
        String strValue = new String();
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_STRING.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_STRING.getCode())
            {
                strValue = pTypeString.getB();
            }
        }
        return strValue;
    }
    public void removeString(String strKey)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_STRING.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }
    public void setBytes(String strKey, byte[] byteData)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BYTES.getStringCode();
        // The bytes are kept as a String decoded with the platform default charset, and getBytes
        // encodes that String back with the same charset.
        mapStrTypeContent.put(strKey2,new Pair<enBodyDataType, String>(enBodyDataType.EN_BODYDATA_TYPE_BYTES, new String(byteData)));
    }
    public byte[] getBytes(String strKey)
    {
        String strValue = new String();
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BYTES.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            Pair<enBodyDataType,String> pTypeString = mapStrTypeContent.get(strKey2);
            if(pTypeString.getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_BYTES.getCode())
            {
                strValue = pTypeString.getB();
            }
        }
        // With no matching entry this returns an empty array, never null.
        return strValue.getBytes();
    }
    public void removeBytes(String strKey)
    {
        String strKey2 = strKey+enBodyDataType.EN_BODYDATA_TYPE_BYTES.getStringCode();
        if(mapStrTypeContent.containsKey(strKey2))
        {
            mapStrTypeContent.remove(strKey2);
        }
    }

    /**
     * Collects only STRING entries, keyed by the caller's key with the one-character suffix cut
     * off; for example, "say15" becomes "say1". Stored keys shorter than two characters, which
     * come from an empty caller key, are left out. A new map is built on each call.
     */
    public SerializableMap getMapStrContent()
    {
        SerializableMap mapStrContent = new SerializableMap();
        //遍历所有的字符串放进来
        Iterator<Map.Entry<String,Pair<enBodyDataType,String>>> iter = mapStrTypeContent.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry<String,Pair<enBodyDataType,String>> entry = iter.next();
            if(entry.getValue().getA().getCode()==enBodyDataType.EN_BODYDATA_TYPE_STRING.getCode())
            {
                if(entry.getKey().length()>=2)
                {
                    mapStrContent.put(entry.getKey().substring(0, entry.getKey().length() - 1), entry.getValue().getB());
                }
            }
        }
        return mapStrContent;
    }
    /**
     * Builds the whole string map again on every call just to return its keys.
     */
    public Set<String> getStringKeySet()
    {
        return getMapStrContent().keySet();
    }
    /*解析内容
     头部两字节:
     bHead[0] 版本的标志位
     bHead[1] 数据内容标志位，为1表示存在数据内容
     存在数据内容时，随后为条目数，每条为 key、1字节类型码、值
    */
    public Boolean setMsgDataBytes(byte[] byteData) throws IOException {
        // A null body counts as success and adds nothing. This matches getMsgDataBytes, which
        // returns null for a body with no entries.
        if(byteData==null)
            return true;
        RpcInStream rpcInStream = new RpcInStream(byteData);
        // A null header from getBytesBySize fails the decode.
        byte[] bHead = rpcInStream.getBytesBySize(VERSION_EXIST_LEN);
        if(bHead==null)
            return false;
        // Returns false when the version byte is not the binary flag.
        if(bHead[0]!=VersionFlag.EN_VERSION_FLAG_BIN.getCode())
        {
            return false;
        }
        // Any second byte other than 1 means no entries follow, so true is returned with the map
        // unchanged.
        if(bHead[1]==VersionFlag.EN_VERSION_FLAG_BIN.getCode())
        {
            // Entries are added to what the map already holds, and a key already present is
            // overwritten, so call clean first to replace the whole contents.
            int nSize = rpcInStream.getInt();
            for(int i=0;i<nSize;++i)
            {
                String strKey = rpcInStream.getString();
                byte[] bytesType = rpcInStream.getBytesBySize(1);
                String strValue = rpcInStream.getString();
                // The key is kept with its suffix as written, so getBool and the other getters
                // find it; the type comes from the separate type byte.
                mapStrTypeContent.put(strKey,new Pair<enBodyDataType, String>(enBodyDataType.getenBodyDataType(bytesType), strValue));
            }
        }
        return true;
    }
    // 无内容时返回 null
    public byte[] getMsgDataBytes() throws IOException
    {
        byte[] byteData = null;
        RpcOutStream rpcOutStream = new RpcOutStream();
        byte[] bHead = new byte[2];
        // The layout is header [1,1], then the count, then the entries. An empty map writes
        // nothing and returns null rather than a bare header.
        bHead[0] = (byte) VersionFlag.EN_VERSION_FLAG_BIN.getCode();//当前解释版本
        if(mapStrTypeContent.size()>0)
        {
            bHead[1] = (byte) VersionFlag.EN_VERSION_FLAG_BIN.getCode();
            rpcOutStream.putBytesNoSize(bHead);
            rpcOutStream.putInt(mapStrTypeContent.size());
            // HashMap order is unspecified, so the order of entries on the wire can vary; the
            // reader does not depend on it.
            Iterator<Map.Entry<String,Pair<enBodyDataType,String>>> iter = mapStrTypeContent.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry<String,Pair<enBodyDataType,String>> entry = iter.next();
                rpcOutStream.putString(entry.getKey());
                // The suffix character is written as one raw byte with no length prefix, matching
                // getBytesBySize(1) on the read side.
                rpcOutStream.putBytesNoSize(entry.getValue().getA().getStringCode().getBytes());
                rpcOutStream.putString(entry.getValue().getB());
            }
            byteData = rpcOutStream.getPkgData();
        }
        return byteData;
    }
    public void body_printf()
    {
        //遍历输出所有内容
        LogSelf.i("遍历输出");
        if(mapStrTypeContent.size()>0)
        {
            Iterator<Map.Entry<String, Pair<enBodyDataType, String>>> iter = mapStrTypeContent.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Pair<enBodyDataType, String>> entry = iter.next();
                // Cuts off the last character, the type suffix, to print the caller's own key.
                LogSelf.i("key:<" + entry.getKey().substring(0, entry.getKey().length() - 1) + "> type:<" + entry.getValue().getA().getShowType() + "> content:<" + entry.getValue().getB() + ">");
            }
        }
    }
    /**
     * Fills one body with each type, storing "say1" and "say2" as both STRING and BYTES, prints
     * it, encodes it, and decodes the result into a second body to print again.
     */
    public static void main(String[] args) throws IOException {
        MsgBody msgContent = new MsgBody();
        msgContent.setBool("bool",true);
        msgContent.setInt32("int32",123456);
        msgContent.setLong("long",40000000000L);
        msgContent.setFloat("float",12544.36f);
        msgContent.setString("012","nihao ");
        msgContent.setString("say1","nihao33 ");
        msgContent.setString("say2","nihao44 ");
        msgContent.setBytes("say","nihao".getBytes());
        msgContent.setBytes("say1","nihao33 ".getBytes());
        msgContent.setBytes("say2","nihao44 ".getBytes());
        msgContent.body_printf();

        byte[] byteData = msgContent.getMsgDataBytes();
        System.out.println("##############################################");

        MsgBody msgre = new MsgBody();
        msgre.setMsgDataBytes(byteData);
        msgre.body_printf();
    }
}
