/*
 * Saves one process log under each of two situations and checks that the file appears. Normal logs
 * go straight into today's ProcessLog folder and any other situation goes into a subfolder named
 * after it; the file name holds the player names joined by VS, a parenthesised part, the result
 * and the situation.
 */
package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessRecoderTest {

	@Test
	void theProcessLogLiesInItsDatedFolder() {
		// A name unique to this run keeps files from earlier runs out of the filter below.
		String name = "Log" + System.nanoTime();
		List<Player> players = Arrays.asList(new Player(new PlayerInfo(null, name, "0")), new Player(new PlayerInfo(null, "Log2", "0")));
		ProcessRecoder processRecoder = new ProcessRecoder();
		processRecoder.addProcessLog("step");
		File day = RoomMJTest.today("ProcessLog");
		for (String situation : new String[] { "Normal", "Socket" }) {
			processRecoder.saveProcessLog("Draw,1", situation, players, String.valueOf(new Date().getTime()));
			File folder = situation.equals("Normal") ? day : new File(day, situation);
			String[] names = folder.list((dir, file) -> file.startsWith(name + " VS Log2 (") && file.endsWith("-Draw,1_" + situation + ".txt"));
			assertTrue(names != null && names.length > 0, situation);
		}
	}
}
