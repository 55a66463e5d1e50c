/*
 * Two no-argument hooks, recvMsg and sendMsg, for chat classes to implement.
 */
package com.dorroro.xyx.activity.InchatActivity;

public interface IChatMethod {
    void recvMsg();

    void sendMsg();
}
