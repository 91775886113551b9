package dorvato;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Test support: the stand-in BraroLor server of stubs/, on a free port of 127.0.0.1, working on a
 * fresh copy of the sample; BraroLor is pointed at it. The program's files are removed from the
 * working directory first.
 */
public class StandIn {
	public final Path data;
	public final String baseURL;
	private final Process process;

	public StandIn() throws Exception {
		for (String file : new String[] { "DorvaTo.conf", "configuration.xml", "gestion.xml" }) {
			Files.deleteIfExists(Path.of(file));
		}
		Path project = Path.of(System.getProperty("basedir", "."));
		data = Files.createTempDirectory("brarolor").resolve("data");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				project.resolve("stubs/BraroLorServer.java").toString(), String.valueOf(port), data.toString(),
				project.resolve("stubs/sample").toString()).inheritIO().start();
		baseURL = "http://127.0.0.1:" + port + "/";
		System.setProperty("brarolor.baseURL", baseURL);
		for (int i = 0; i < 200; i++) {
			try {
				new URL(baseURL + "help/test.json").openStream().close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("The stand-in server did not start");
	}

	public void stop() {
		process.destroy();
	}

	/** Sets one figure of alice's account in the stand-in's data. */
	public void setAccount(String name, String value) throws IOException {
		Path file = data.resolve("accounts/alice.properties");
		Properties account = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			account.load(in);
		}
		account.setProperty(name, value);
		try (OutputStream out = Files.newOutputStream(file)) {
			account.store(out, null);
		}
	}
}
