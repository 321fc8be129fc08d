// Stand-in for the Minecraft server internals: NetworkManager, a player's network connection, with the members the plugin calls.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

public class NetworkManager {
    /** The channel: a packet written through its "encoder" is sent on the listener; anything else stays in the channel's outbound buffer. */
    public final Channel n = new EmbeddedChannel();

    public NetworkManager(ServerCommonPacketListenerImpl listener) {
        n.pipeline().addLast("encoder", new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                if (msg instanceof Packet<?> packet) {
                    listener.b(packet);
                    promise.setSuccess();
                } else {
                    ctx.write(msg, promise);
                }
            }
        });
    }
}
