/*
 * Turns Netty inbound events on the client channel into Unity messages: connect and close go
 * straight to the callbacks named in NettyClient, and each read's bytes are copied into
 * NettyClient's receive buffer before recvCallback fires. The other events only log.
 */
package com.alrelix.nativesocket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class NettyClientInHandler extends ChannelInboundHandlerAdapter{

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        System.out.println("NettyClientInHandler--channelUnregistered:");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx){
        ctx.channel();
        NettyClient.UnitySendMessage(NettyClient.connectCallback, "channelActive");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx){
        NettyClient.UnitySendMessage(NettyClient.closeCallback, "channelInactive");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg){
        ByteBuf buf = (ByteBuf) msg;
        // The bytes are copied into a plain array and the ByteBuf is released, since Netty buffers
        // are reference-counted; Unity then fetches the array with GetRecvBuffer.
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        buf.release();

        NettyClient.GetInstance().SetRecvBuffer(data);
        NettyClient.UnitySendMessage(NettyClient.recvCallback, "channelRead");
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx){
        System.out.println("NettyClientInHandler--channelReadComplete:");
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        System.out.println("NettyClientInHandler--userEventTriggered:");
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
        System.out.println("NettyClientInHandler--channelWritabilityChanged:");
    }

    /**
     * Exceptions end here with a flush; they are not passed further down the pipeline and the
     * channel is not closed.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause){
        ctx.flush();
    }
}
