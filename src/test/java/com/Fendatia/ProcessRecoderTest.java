package com.Fendatia;

import com.PlayerInfoDLL.PlayerInfo;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessRecoderTest {

	@Test
	void theProcessLogLiesInItsDatedFolder() {
		String name = "Log" + System.nanoTime();
		List<Player> players = Arrays.asList(new Player(new PlayerInfo(null, name, "0")), new Player(new PlayerInfo(null, "Log2", "0")));
		ProcessRecoder processRecoder = new ProcessRecoder();
		processRecoder.addProcessLog("step");
		String day = "ProcessLog" + File.separator + new SimpleDateFormat("yyyy" + File.separator + "MM" + File.separator + "dd").format(new Date());
		for (String situation : new String[] { "Normal", "Socket" }) {
			processRecoder.saveProcessLog("Draw,1", situation, players, String.valueOf(new Date().getTime()));
			File folder = new File(situation.equals("Normal") ? day : day + File.separator + situation);
			String[] names = folder.list((dir, file) -> file.startsWith(name + " VS Log2 (") && file.endsWith("-Draw,1_" + situation + ".txt"));
			assertTrue(names != null && names.length > 0, situation);
		}
	}
}
