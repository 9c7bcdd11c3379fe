package com.alrelix.nativesocket;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

/**
 * Turns the byte[] that NettyClient.Send writes into a ByteBuf, and tells Unity through the send
 * callback once it is written.
 */
public class NettyClientOutHandler extends ChannelOutboundHandlerAdapter{

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof byte[]) {
            msg = Unpooled.wrappedBuffer((byte[]) msg);
        }
        promise.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    NettyClient.UnitySendMessage(NettyClient.sendCallback, "write");
                }
            }
        });
        ctx.write(msg, promise);
    }
}
