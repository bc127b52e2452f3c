package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * A player at the far end of a room's socket, joined as the server joins one. It answers 22, 23 and
 * 28 with "1", discards its last tile when asked D for its own seat and passes every other ask.
 * Modes: "illegal" discards a tile it does not hold the first time, "silent" answers only its
 * first ask, "win" answers SM and H with a win.
 */
class MJClient extends Thread {
	final List<String> packets = Collections.synchronizedList(new ArrayList<String>());
	private final Socket socket;
	private final String name;
	private final String mode;
	private final List<Integer> hand = new ArrayList<Integer>();
	private String seat = "";
	private int asks = 0;

	MJClient(RoomMJ room, String name, String seatChoice, String mode) throws IOException {
		this.name = name;
		this.mode = mode;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			socket = new Socket(server.getInetAddress(), server.getLocalPort());
			room.addPlayer(new PlayerInfo(server.accept(), name, "1"), seatChoice, new StringBuilder());
		}
		start();
	}

	/** The texts of the packets received with this action, in order. */
	List<String> texts(int action) {
		List<String> texts = new ArrayList<String>();
		synchronized (packets) {
			for (String packet : packets)
				if (packet.startsWith(action + " "))
					texts.add(packet.substring(packet.indexOf(' ') + 1));
		}
		return texts;
	}

	/** Waits for the match to end (packet 29 or a closed socket). */
	void finish(long seconds) throws InterruptedException {
		join(seconds * 1000);
	}

	private void send(int action, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_16LE);
		ByteBuffer buffer = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(2 + body.length).putShort((short)action).put(body);
		OutputStream out = socket.getOutputStream();
		out.write(buffer.array());
		out.flush();
	}

	private boolean holds(int tile) {
		for (int held : hand)
			if (CardsHand.isEqualTile(held, tile))
				return true;
		return false;
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] data = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				in.readFully(data);
				int action = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
				String text = new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
				packets.add(action + " " + text);
				String[] fields = text.split(",");
				if (action == 22) {
					seat = String.valueOf("ESWN".charAt(Arrays.asList(fields).indexOf(name) / 2));
					send(22, "1");
				} else if (action == 23) {
					hand.clear();
					for (String tile : fields[0].split(" "))
						if (!tile.equals("000"))
							hand.add(Integer.parseInt(tile));
					send(23, "1");
				} else if (action == 25) {
					String[] step = fields[0].split(" ");
					if (step[0].equals(seat) && step[1].equals("M"))
						hand.add(Integer.parseInt(step[2]));
					else if (step[0].equals(seat) && (step[1].equals("MD") || step[1].equals("HD")))
						hand.remove(Integer.valueOf(step[2]));
				} else if (action == 26 && "ESWN".indexOf(seat) + 1 == Integer.parseInt(fields[1])) {
					if (mode.equals("silent") && ++asks > 1)
						continue;
					String arg = "PASS";
					if (fields[0].equals("D")) {
						int tile = hand.get(hand.size() - 1);
						if (mode.equals("illegal") && asks++ == 0)
							for (tile = 110; holds(tile); tile += tile % 100 == 90 ? 20 : 10);
						arg = String.valueOf(tile);
					} else if ((fields[0].equals("SM") || fields[0].equals("H")) && mode.equals("win"))
						arg = "1";
					send(26, fields[0] + "," + arg + "," + fields[2]);
				} else if (action == 28) {
					send(28, "1");
				} else if (action == 29) {
					return;
				}
			}
		} catch (IOException e) {
			packets.add("closed " + e);
		}
	}
}
