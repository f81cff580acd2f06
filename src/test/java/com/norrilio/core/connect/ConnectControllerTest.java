/*
 * Checks that the bound till logs in to the push server on port 9200, and logs in again after that
 * server is closed and a new one is started on the same port. Logins are counted as lines in the
 * push server's log file, so the test polls the file instead of watching the connection.
 */
package com.norrilio.core.connect;

import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.PushStandIn;

/** The bound main till's push-server client, against the push stand-in on 9200 (TcpServer). */
public class ConnectControllerTest {

	/**
	 * The prefix has no closing brace, so a login line matches whatever fields follow the store
	 * and device ids.
	 */
	private static final String LOGIN = "{\"cmd\":\"login\",\"storeId\":\"S001\",\"devId\":\"D001\"";

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void logsInAndLogsInAgainWhenThePushServerComesBack() throws Exception {
		// The first login can come some time after the bind, so this waits instead of reading the
		// count once.
		assertTrue("no login", waitForLogins(1));
		// Counting before the restart makes the second wait need a new login line, not one already
		// logged.
		long before = logins();
		Till.push.close();
		// Till.push is replaced so that later tests and Till see the server that is now running.
		Till.push = PushStandIn.start(9200);
		assertTrue("no login after the restart", waitForLogins(before + 1));
	}

	/** Login lines the stand-in has logged (pushstandin.log in the working folder). */
	private static long logins() throws Exception {
		// The log file can be missing before any login; answering 0 keeps the polling going
		// instead of failing on a missing file.
		if (!Files.exists(Paths.get("pushstandin.log"))) {
			return 0;
		}
		return Files.readAllLines(Paths.get("pushstandin.log")).stream().filter(l -> l.startsWith(LOGIN)).count();
	}

	private static boolean waitForLogins(long count) throws Exception {
		// Polls at most 60 times at 500 ms, about 30 s, and stops early once the count is reached.
		for (int i = 0; i < 60 && logins() < count; i++) {
			Thread.sleep(500);
		}
		return logins() >= count;
	}
}
