package com.sellevia.flexlm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The server stand-in, started as its README command does, in a child process; its log is read. */
class StandIn implements AutoCloseable {
	final int port;
	private final Process process;
	private final BlockingQueue<String> log = new LinkedBlockingQueue<>();

	StandIn(int port) throws IOException {
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "standin.StandInServer", Integer.toString(port),
				TestVendor.NAME, "0x12345678", "0x0fedcba9").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = out.readLine();
		if (first == null || !first.startsWith("listening on 127.0.0.1:"))
			throw new IOException("stand-in did not start: " + first);
		this.port = Integer.parseInt(first.split("[: ]")[3]);
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;)
					log.add(line);
			} catch (IOException closed) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** The next line the stand-in logs that contains text; lines before it are passed over. */
	String awaitLog(String text) throws InterruptedException {
		for (String line; (line = log.poll(10, TimeUnit.SECONDS)) != null;)
			if (line.contains(text))
				return line;
		throw new AssertionError("the stand-in logged no '" + text + "'");
	}

	public void close() {
		process.destroy();
	}
}
