/*
 * Converts between an operation plus an int time and a nine-character code, whose first letter is
 * 'A' for Read or 'B' for Forward and whose remaining eight characters go through ConIntString's
 * int conversions.
 */
package com.core.statistic.chatitem;

import com.core.help.ConIntString;

public class OperationCode {
    public  enum ItemOperation {
        Read,Forward,Delete
    }
    private ItemOperation itemOperation;
    private int time;

    public OperationCode(String opercode) {
         // A null code, or one not exactly nine characters long, leaves the operation null and
         // time zero; an unknown first letter still has its time parsed.
         if(opercode!=null&&opercode.length()==9){
             if(opercode.charAt(0)=='A')itemOperation =ItemOperation.Read;
             else if(opercode.charAt(0)=='B')itemOperation =ItemOperation.Forward;
             time= ConIntString.LocalHexStringToInt(opercode.substring(1));
         }
    }
    public OperationCode(ItemOperation itemOperation,int time) {
       this.itemOperation=itemOperation;
       this.time=time;
    }

    public ItemOperation getItemOperation() {
        return itemOperation;
    }

    public void setItemOperation(ItemOperation itemOperation) {
        this.itemOperation = itemOperation;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
    public String getOperCode(){
        String operecode=null;
        // A null operation makes this switch throw NullPointerException, and Delete yields null
        // because it has no code letter.
        switch (itemOperation){
            case Read:
                operecode="A"+ConIntString.LocalIntToHexString(time);
                break;
            case Forward:
                operecode="B"+ConIntString.LocalIntToHexString(time);
                break;

        }
        return operecode;
    }
}
