/*
 * Runs AddEvents' command line against a copy of the one-faulted-disk sample and checks the event
 * file written beside the copy and the text printed to standard output. setUp redirects standard
 * output into _printed, and tearDown restores it and logs out. A good call writes one
 * tab-separated line naming the SP; a wrong password or malformed arguments write nothing.
 */
package com.emc.navisphere.service.DiskReplacement.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AddEvents' command line adds an event to the event log of the SP it names.
 */
class AddEventsTest
{
	@TempDir
	Path _dir;

	private Path _events;
	private final PrintStream _stdout = System.out;
	private final ByteArrayOutputStream _printed = new ByteArrayOutputStream();

	@BeforeEach
	void setUp() throws Exception
	{
		Path file = _dir.resolve("one-faulted-disk.xml");
		Files.copy(Paths.get("stubs/arrays/one-faulted-disk.xml"), file);
		// The event log is the system file's path plus ".events"; it does not exist until an event
		// is added.
		_events = Paths.get(file + ".events");
		System.setProperty("dru.array", file.toString());
		System.setProperty("dru.home", _dir.resolve("home").toString());
		System.setOut(new PrintStream(_printed, true));
	}

	@AfterEach
	void tearDown()
	{
		System.setOut(_stdout);
		NaviDomain.getRootDomain().logout();
		System.clearProperty("dru.array");
		System.clearProperty("dru.home");
	}

	@Test
	void commandLineAddsTheEventToTheNamedSP() throws Exception
	{
		assertTrue(new AddEvents(false).execCLI(args("127.0.0.2", "a", "0x6C2", "test message")));

		List<String> lines = Files.readAllLines(_events);
		assertEquals(1, lines.size());
		// The fields after the first are the SP, the code in lower case, the -s and -c values and
		// the text.
		assertTrue(lines.get(0).endsWith("\tSP B\t0x6c2\t1\t2\ttest message"), lines.get(0));
		assertTrue(_printed.toString().contains("logged test event to IP: [127.0.0.2]; HostID: [CK200093300151-SPB]"),
			_printed.toString());
		// The command line logs out when done, leaving no root system.
		assertNull(NaviDomain.getRootDomain().getRootSystem());
	}

	@Test
	void wrongPasswordAddsNothing()
	{
		// execCLI still returns true, so its result follows the arguments and not the login.
		assertTrue(new AddEvents(false).execCLI(args("127.0.0.1", "wrong", "0x6C2", "test message")));

		assertFalse(Files.exists(_events));
		assertFalse(_printed.toString().contains("logged test event"));
	}

	@Test
	void wrongArgumentsAreRefused()
	{
		String[] good = args("127.0.0.1", "a", "0x6C2", "test message");
		String[] wrongFlag = good.clone();
		wrongFlag[4] = "-x";
		// Three refusals: the last two arguments cut off, -x in place of -p, and a code without
		// its 0x prefix.
		String[][] wrong = { List.of(good).subList(0, 12).toArray(new String[0]), wrongFlag,
			args("127.0.0.1", "a", "6C2", "test message") };
		for (String[] arguments : wrong)
		{
			assertFalse(new AddEvents(false).execCLI(arguments), String.join(" ", arguments));
		}
		assertFalse(Files.exists(_events));
	}

	private static String[] args(String ip, String password, String code, String text)
	{
		return new String[] { "-h", ip, "-u", "a", "-p", password, "-e", code, "-s", "1", "-c", "2", "-d", text };
	}
}
