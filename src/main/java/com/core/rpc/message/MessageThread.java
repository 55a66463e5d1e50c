/*
 * Runs one of two loops on a worker thread, picked by enumMode: the send loop takes pairs from
 * lbQueue and writes each package through sStream, and the receive loop reads packages from
 * sStream and puts them into lbQueue. Both loops repeat while XYXThreadManage.isRun() is true.
 * Each sets its MessageAsyn flag to 3 and counts startcdl down before looping, then sets the flag
 * to 4 and counts endcdl down after leaving. A pair whose first value is false marks the end: the
 * receive loop queues (false, null) when the socket is down or shutdown is pending, and the send
 * loop stops when it takes one. hello is a separate selector exchange that uses neither the queue
 * nor the stream.
 */
package com.core.rpc.message;

import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.utils.LogSelf;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageThread implements Runnable
{
    private ENUMMsgThreadMode enumMode; // 发送或接收模式

    private LinkedBlockingQueue<Pair<Boolean,RpcMsgPkgBytes>> lbQueue; // 发送与接收队列

    private SocketMsgStream sStream; // socket 消息流

    /**
     * Counted down once by run, after the start flag is set and before the loop begins.
     */
    private CountDownLatch startcdl;

    /**
     * Counted down once by run after either loop ends; the default mode counts down neither latch.
     */
    private CountDownLatch endcdl;

    /**
     * mSelector and mSocketChannel are used only by hello, and its finally block closes both.
     */
    private  Selector mSelector;

    private SocketChannel mSocketChannel;

    /**
     * Connects a non-blocking channel through a selector, writes the bytes of "hello" once, then
     * switches to reading 1024-byte chunks until a read returns nothing. Every exception is
     * swallowed, so a failed connect, write or read simply ends the method.
     */
    public void hello ()
    {


        try
        {
            // 创建PipedInputStream类的对象
            PipedInputStream inputStream = new PipedInputStream();

            // 创建PipedOutputStream类的对象
            PipedOutputStream outStream = new PipedOutputStream();

            // 使用连接函数
            inputStream.connect(outStream);

            byte[] bufferRead = new byte[1024];

            // 如果可读取的字节数不小于1024
            int avalible = inputStream.available();
            if (avalible >= bufferRead.length)
            {
                // 从管道输入流读取值
                inputStream.read(bufferRead);

            }

            // 打开 Selector


            mSelector = SelectorProvider.provider().openSelector();
            // 打开 SocketChannel
            mSocketChannel = SocketChannel.open();
            // 设置为非阻塞
            mSocketChannel.configureBlocking(false);
            // 发起连接
            String ip = "192.168.1.1";
            int port = 8000;
            InetSocketAddress address = new InetSocketAddress(ip, port);
            // A non-blocking connect normally returns false with the connection still pending; it
            // returns true only when the connection completes at once.
            boolean connected = mSocketChannel.connect(address);
            // 事件注册
            try
            {
                // Interest starts as OP_CONNECT while the connect is pending; the isConnectable
                // branch finishes it and switches to OP_WRITE.
                mSocketChannel.register(mSelector, connected ? SelectionKey.OP_WRITE : SelectionKey.OP_CONNECT);
            }
            catch (Exception ex)
            {
            }

            boolean closed = false;

            boolean isExit = false;

            while (!isExit)
            {
                // 事件轮询
                int readKeys = mSelector.select();

                if (readKeys > 0)
                {
                    Set<SelectionKey> selectedKeys = mSelector.selectedKeys();
                    Iterator<SelectionKey> selectionKeyIterator = selectedKeys.iterator();

                    while (selectionKeyIterator.hasNext())
                    {
                        SelectionKey key = selectionKeyIterator.next();
                        // The selector never clears its selected-key set itself, so without this
                        // remove the same key would be handled again on the next pass even when it
                        // is not ready.
                        selectionKeyIterator.remove();
                        // A key that was cancelled when its channel closed is invalid, and its
                        // readiness tests would throw CancelledKeyException.
                        if (key.isValid())
                        {
                            boolean ret = true;
                            SocketChannel socketChannel;

                            if (key.isConnectable())
                            {
                                // 完成连接后注册写事件
                                if (((SocketChannel) key.channel()).finishConnect())
                                {
                                    // When finishConnect returns false the connect is still
                                    // pending, so interest stays OP_CONNECT and the key is
                                    // selected again. A failed connect throws and ends hello
                                    // through the outer catch.
                                    key.interestOps(SelectionKey.OP_WRITE);
                                }
                            }
                            else
                            {
                                if (key.isReadable())
                                {
                                        // 收
                                    socketChannel = (SocketChannel) key.channel();
                                    // Only the first readable event attaches an empty
                                    // RpcMsgPkgBytes to the key; on later reads the attachment is
                                    // non-null and this step is skipped.
                                    if (key.attachment() == null)
                                   {
                                       // 第一次收
                                       RpcMsgPkgBytes newmsg = new RpcMsgPkgBytes();
                                       key.attach(newmsg);
                                       socketChannel = (SocketChannel) key.channel();
                                   }

                                   //读取消息
                                   ByteBuffer readBuffer = ByteBuffer.allocate(1024);
                                   // read returns -1 at end of stream and 0 when no bytes are
                                   // waiting, so both a peer close and an empty read make ret
                                   // false.
                                   ret = (socketChannel.read(readBuffer) > 0);

                                    if (!ret) {
                                            // 关闭
                                        isExit = true;
                                        key.cancel();
                                        key.attach(null);
                                        key.channel().close();
                                        // This break only leaves the key iterator; the isExit
                                        // check after it ends the select loop.
                                        break;
                                    }

                                }
                                else if (key.isWritable())
                                {
                                    socketChannel = (SocketChannel) key.channel();
                                    ByteBuffer byteBuffernnn = ByteBuffer.allocate(1024);

                                    // 发送消息
                                    byte[] single = "hello".getBytes();
                                    ByteBuffer byteBuffer = ByteBuffer.wrap(single);
                                    // A zero-byte write, such as when the socket send buffer is
                                    // full, is handled like a failure, while writing fewer than
                                    // all 5 bytes still counts as success.
                                    ret = (socketChannel.write(byteBuffer) > 0);
                                    if (!ret) {
                                            // 关闭
                                        isExit = true;
                                        key.cancel();
                                        key.attach(null);
                                        key.channel().close();
                                        break;
                                    }
                                    // A connected socket is almost always writable, so interest
                                    // moves to OP_READ after the single write to keep the key from
                                    // being selected as writable on every pass.
                                    key.interestOps(SelectionKey.OP_READ);
                                }
                            }
                        }
                    }

                }

                if (isExit || closed)
                {
                    break;
                }
            }


        }
        catch (Exception e)
        {
        }
        finally
        {
            // The selector and the channel are closed in separate try blocks, so a failure closing
            // the selector still lets the channel close.
            try
            {
                if (mSelector != null)
                {
                    mSelector.close();
                }
            }
            catch (IOException e)
            {
            }
            try
            {
                if (mSocketChannel != null)
                {
                    mSocketChannel.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * References are kept as given. run uses enumMode to pick its loop, uses lbQueue as that
     * loop's source or sink, and signals start and end through the two latches.
     */
    public MessageThread(ENUMMsgThreadMode enumMode, LinkedBlockingQueue<Pair<Boolean, RpcMsgPkgBytes>> lbQueue,
                            SocketMsgStream sStream, CountDownLatch startcdl, CountDownLatch endcdl)
    {
        super();
        this.enumMode = enumMode;
        this.lbQueue = lbQueue;
        this.sStream = sStream;
        this.startcdl = startcdl;
        this.endcdl = endcdl;
    }



    /**
     * @return the enumMode
     */
    public ENUMMsgThreadMode getnMode()
    {
        return enumMode;
    }

    /**
     * @param nMode
     *            the enumMode to set
     */
    public void setnMode(ENUMMsgThreadMode nMode)
    {
        this.enumMode = nMode;
    }

    @Override
    public void run()
    {
        System.out.println(Thread.currentThread().getName() + " id :"+ Thread.currentThread().getId());
        // Switching on a null enumMode throws NullPointerException before any flag or latch is
        // touched.
        switch (enumMode)
        {
            case ENMSGTM_SEND:
            {
                // Flag 3 is set before the latch is counted down, so whoever awaits startcdl is
                // released only after the flag changes.
                MessageAsyn.getInstance().setSendThreadFlag(3);
                startcdl.countDown();
                // isRun is checked only between items. Because take blocks, the thread stays
                // waiting on an empty queue after isRun turns false, until an item arrives or the
                // thread is interrupted.
                while (XYXThreadManage.isRun())
                {

                    // 发送线程
                    LogSelf.i("发送线程启动运行");
                    try
                    {
                        // 数据内容
                        Pair<Boolean,RpcMsgPkgBytes> pBR =  lbQueue.take();

                        // 无效数据
                        if(!pBR.getA()) {
                            LogSelf.i("false");
                            break;
                        }
                            // 发送失败
                        if( false == sStream.sendStream(pBR.getB()))
                        {
                            LogSelf.i("send failed");
                            break;
                        }

                        // 连接准备关闭
                        if(sStream.getReadyshutdown())
                        {
                            break;
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        LogSelf.i("InterruptedException");
                        break;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        LogSelf.i("IOException");
                        break;
                    }
                }

                // Every exit path reaches this point: a false pair, a failed send, a pending
                // shutdown, either exception, or isRun turning false.
                MessageAsyn.getInstance().setSendThreadFlag(4);
                LogSelf.i("ENMSGTM_SEND exit");
                endcdl.countDown();
            }
                break;
            case ENMSGTM_RECV:
            {
                // 接收线程
                MessageAsyn.getInstance().setRecvThreadFlag(3);
                startcdl.countDown();
                while (XYXThreadManage.isRun())
                {
                    LogSelf.i("接收线程启动运行");
                    Boolean bExit = false;
                    RpcMsgPkgBytes pkiStream = null;
                    // 检查当前连接是否正常
                    if(!sStream.isSocketAlive())
                        bExit=true;
                    else
                    {

                        // 接收消息
                        pkiStream = sStream.recvStream();
                        // A null package ends the loop only when shutdown is also pending; a null
                        // with no shutdown pending is still queued below as (true, null).
                        if(null == pkiStream && sStream.getReadyshutdown()) // 返回异常
                        {
                            bExit=true;
                        }
                    }

                    try
                    {
                        if(!bExit)
                        {
                            LogSelf.i("接收线程启动运行  data");
                            // put waits for space only if the queue was created with a capacity.
                            lbQueue.put(new Pair<Boolean,RpcMsgPkgBytes>(true, pkiStream));
                        }
                        else {
                            LogSelf.i("接收线程启动运行 null");
                            // The (false, null) marker is queued before leaving, so a send loop
                            // blocked in take on the same queue wakes and stops.
                            lbQueue.put(new Pair<Boolean,RpcMsgPkgBytes>(false, null));
                            break;
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        LogSelf.i("InterruptedException");
                        break;
                    }
                }

                MessageAsyn.getInstance().setRecvThreadFlag(4);
                LogSelf.i("ENMSGTM_RECV exit");
                endcdl.countDown();
            }
                break;
            // Any other mode leaves the flags untouched and counts down neither latch.
            default:
                break;
        }

    }

    /**
     * @return the lbQueue
     */
    public LinkedBlockingQueue<Pair<Boolean,RpcMsgPkgBytes>> getLbQueue()
    {
        return lbQueue;
    }

    /**
     * @param lbQueue
     *            the lbQueue to set
     */
    public void setLbQueue(LinkedBlockingQueue<Pair<Boolean,RpcMsgPkgBytes>> lbQueue)
    {
        this.lbQueue = lbQueue;
    }

    /**
     * @return the sStream
     */
    public SocketMsgStream getsStream()
    {
        return sStream;
    }

    /**
     * @param sStream
     *            the sStream to set
     */
    public void setsStream(SocketMsgStream sStream)
    {
        this.sStream = sStream;
    }

}
