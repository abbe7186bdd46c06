// Stand-in for Fabric API's packet sender handed to connection callbacks; packets go through the connection here.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
