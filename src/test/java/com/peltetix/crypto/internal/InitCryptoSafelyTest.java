/*
 * Checks how CryptoMain's start-up licence check reports failure, with the licence URL read from a
 * system property. The first test points it at a local HTTP server that answers every request with
 * 403. It captures all printed output and expects an activation failure, an invalid-licence
 * message, and nock() true afterwards. The second test places licence resources on a child JVM's
 * classpath and expects them refused without any activation attempt.
 */
package com.peltetix.crypto.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltetix.crypto.CryptoMain;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import licenceserver.LicenceServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The check runs once per JVM: the first test runs it in this JVM, the second in a JVM it starts.
 */
public class InitCryptoSafelyTest {

	private static final String URL_PROPERTY = "com.peltetix.crypto.licenseurl";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startWithoutLicenceIsRefusedByTheLicenceServer() throws Exception {
		// Port 0 lets the OS choose a free port, so the URL below is built from the port actually
		// bound.
		HttpServer server = LicenceServer.start(0);
		System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/onlinelicense");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream out = System.out;
		PrintStream err = System.err;
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		// Both streams feed one buffer, so every message is captured whichever stream it goes to;
		// finally restores them and stops the server even if main throws.
		System.setErr(System.out);
		try {
			CryptoMain.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
			server.stop(0);
		}
		String text = output.toString(StandardCharsets.UTF_8);
		assertTrue(text, text.contains("Version 1.4"));
		assertTrue(text, text.contains("Online activation failed! Server did not respond properly"));
		assertTrue(text, text.contains("The license file is invalid."));
		// Read after main has run, so nock() reflects the refused check.
		assertTrue(InitCryptoSafely.nock());
	}

	@Test
	public void unverifiedLicenceResourcesAreRefusedWithoutActivation() throws Exception {
		File resources = folder.getRoot();
		File pkg = new File(resources, "com/peltetix/crypto/internal");
		pkg.mkdirs();
		// Resources named l and v go under the internal package's path in a folder placed first on
		// the child's classpath.
		Files.writeString(new File(pkg, "l").toPath(), "someone;unlimited;someone");
		Files.write(new File(pkg, "v").toPath(), new byte[256]);
		// The child runs CryptoMain with the test classpath behind the folder, the URL property
		// copied from this JVM, and stderr merged into stdout.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-D" + URL_PROPERTY + "=" + System.getProperty(URL_PROPERTY),
				"-cp", resources + File.pathSeparator + System.getProperty("java.class.path"),
				"com.peltetix.crypto.CryptoMain").redirectErrorStream(true).start();
		String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// All output is read before waitFor so the child cannot block on a full pipe; exit code 0
		// shows an invalid licence does not end the process with an error.
		assertEquals(0, process.waitFor());
		assertTrue(text, text.contains("The license file is invalid."));
		// No mention of activation shows the resources were refused before any online attempt.
		assertFalse(text, text.contains("activation"));
	}
}
