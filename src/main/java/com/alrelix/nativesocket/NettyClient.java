/*
 * Keeps one TCP connection for Unity through a singleton, using Netty with automatic reading
 * turned off. connect blocks until connected and wires in NettyClientOutHandler and
 * NettyClientInHandler; Send writes bytes and Recv asks for one read. The inbound handler passes
 * each read's bytes to SetRecvBuffer and messages Unity, which can also poll GetIsReceiveDone and
 * fetch GetRecvBuffer. Events reach the Unity object through the static callback names, so
 * SetCallback should come before connect.
 */
package com.alrelix.nativesocket;

import com.unity3d.player.UnityPlayer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

public class NettyClient{

    private SocketChannel socketChannel;
    // 游戏物体
    public static String gameObjectName = "";

    // 游戏物体脚本属性方法名称
    public static String connectCallback = "";
    public static String sendCallback = "";
    public static String recvCallback = "";
    public static String closeCallback = "";

    /**
     * Socket buffer sizes in bytes, 65536 for receive and 32768 for send by default; they are
     * applied as options in connect, so the setters only affect later connections.
     */
    private int RcvBufSize = 1024*64;
    private int SndBufSize = 1024*32;
    /**
     * Cleared by Recv and set by SetRecvBuffer from the Netty event loop thread.
     */
    private boolean isReceiveDone = false;

    static NettyClient instance;

    private byte[] receiveBuffer;

    public static NettyClient GetInstance(){
        if(instance == null){
            instance = new NettyClient();
        }

        return instance;
    }

    public int GetRcvBufSize(){
        return RcvBufSize;
    }

    public void SetRcvBufSize(int size){
        RcvBufSize = size;
    }

    public int GetSndBufSize(){
        return SndBufSize;
    }

    public void SetSndBufSize(int size){
        SndBufSize = size;
    }

    /**
     * True only while a channel exists and is active; the actions below check it first.
     */
    public boolean Connected(){
        if(socketChannel != null && socketChannel.isActive()){
            return true;
        }

        return false;
    }

    public void SetCallback(String mName, String mConnect, String mSend, String mRecv,String mClose){
        gameObjectName = mName;
        connectCallback = mConnect;
        sendCallback = mSend;
        recvCallback = mRecv;
        closeCallback = mClose;
    }

    public void connect(String host,int port){
        // An active connection makes connect a no-op, even for a different host or port.
        if (Connected()) {
            return;
        }

        // Each connect attempt creates its own event loop group, shut down when the attempt fails or its channel closes.
        final EventLoopGroup eventLoopGroup=new NioEventLoopGroup();
        try {
            Bootstrap bootstrap=new Bootstrap();
            bootstrap.channel(NioSocketChannel.class);
            // reads are triggered manually through Recv()
            bootstrap.option(ChannelOption.AUTO_READ, false);
            bootstrap.option(ChannelOption.SO_RCVBUF,RcvBufSize);
            bootstrap.option(ChannelOption.SO_SNDBUF,SndBufSize);
            bootstrap.option(ChannelOption.SO_KEEPALIVE,true);
            bootstrap.group(eventLoopGroup);
            bootstrap.remoteAddress(host,port);
            bootstrap.handler(new ChannelInitializer<SocketChannel>(){
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception{
                    socketChannel.pipeline().addLast(new NettyClientOutHandler());
                    socketChannel.pipeline().addLast(new NettyClientInHandler());
                }
            });
            //绑定连接端口和host信息
            final ChannelFuture future=bootstrap.connect(host,port).sync();

            // A failed connect makes sync() throw, and the catch below only shuts the group down, so
            // Unity receives no callback for it.
            if(future.isSuccess()) {
                // The channel is kept for Send, Recv and Close; when it closes, the listener shuts
                // down this attempt's event loop group.
                socketChannel = (SocketChannel) future.channel();
                socketChannel.closeFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture closed) {
                        eventLoopGroup.shutdownGracefully();
                    }
                });
                System.out.println("connect server  成功---------");
            } else {
                System.out.println("连接失败！");
                System.out.println("准备重连！");
                eventLoopGroup.shutdownGracefully();
                // Retries by calling connect again, which creates a fresh group.
                connect(host,port);
            }
        } catch (Exception e) {
            eventLoopGroup.shutdownGracefully();
        }
    }

    /**
     * When not connected the buffer is ignored; otherwise the byte array passes through the
     * pipeline's outbound handler.
     */
    public void Send(byte[] buffer){
        if (Connected()) {
            socketChannel.writeAndFlush(buffer);
        }
    }

    /**
     * Because AUTO_READ is off, no data arrives until this asks the channel for one read;
     * isReceiveDone stays false until the inbound handler delivers the bytes.
     */
    public void Recv(){
        isReceiveDone = false;
        if (Connected()) {
            socketChannel.read();
        }
    }

    /**
     * Each delivery replaces the previous buffer rather than appending to it.
     */
    public void SetRecvBuffer(byte[] data){
        receiveBuffer = data;
        isReceiveDone = true;
    }

    public byte[] GetRecvBuffer(){
        return receiveBuffer;
    }

    public boolean GetIsReceiveDone(){
        return isReceiveDone;
    }

    /**
     * Closing fires channelInactive, which sends closeCallback to Unity, and the close listener
     * set in connect.
     */
    public void Close() {
        if (Connected()) {
            socketChannel.close();
        }
    }

    /**
     * Targets the object name stored by SetCallback.
     */
    public static void UnitySendMessage(String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
    }

}
