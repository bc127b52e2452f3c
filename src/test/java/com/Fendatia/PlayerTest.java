/*
 * Checks Player's liveness against its socket: a player that wraps an accepted loopback socket is
 * alive until closeSocket closes that socket, and a player built with a null socket, as bots are,
 * is not alive.
 */
package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;

import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerTest {

	@Test
	void aClosedPlayersSocketIsClosedAndAPlayerWithNoSocketIsNotAlive() throws Exception {
		// The client connects before accept is called, so accept takes that connection from the
		// backlog of one.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
			Player player = new Player(new PlayerInfo(server.accept(), "Alice", "1"));
			assertTrue(player.getIsAlive());
			player.closeSocket();
			assertTrue(player.getPlayerSocket().isClosed());
			assertFalse(player.getIsAlive());
		}
		assertFalse(new Player(new PlayerInfo(null, "Bot_1", "0")).getIsAlive());
	}
}
