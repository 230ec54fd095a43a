/*
 * Runs real iperf and iperf3 programs from the host's path through IperfProject and Iperf3Project.
 * Each client test first starts a local server on a free port with startServer, builds the screen
 * with its options in the intent extra, and polls the screen text with await until the exit line
 * appears. The server process is kept in a field and killed after each test, pass or fail.
 */
package ga.asolutioncontact.iPerf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IperfProjectTest {
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            // destroyForcibly is needed because an iperf server started without a one-client
            // option never exits by itself.
            server.destroyForcibly();
        }
    }

    /**
     * Binding port 0 lets the system pick a free port. The socket closes before the method
     * returns, so the port is free again for the server to bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts a server program on 127.0.0.1 and waits until it listens. */
    private void startServer(String program, String... options) throws Exception {
        String[] command = new String[options.length + 1];
        command[0] = program;
        System.arraycopy(options, 0, command, 1, options.length);
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Reads the server's merged output until a line contains "listening", or until the stream
        // ends if the server exits first. The client is started only after this returns.
        while ((line = reader.readLine()) != null && !line.contains("listening")) {
        }
    }

    private static ActivityController<? extends IperfProject> run(Class<? extends IperfProject> screen, String optionString) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("optionString", optionString);
        // setup() runs onCreate, which starts the reading thread at once.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits, at most 30 s, until the screen shows the text, and returns all it shows. */
    private static String await(IperfProject activity, String text) {
        TextView output = (TextView) activity.findViewById(R.id.output);
        // Each turn runs 50 ms of main looper tasks, which is where showLine's runOnUiThread
        // appends land; without idling, the text would never change. After 30 s it returns
        // whatever is shown, and the caller's assertion prints it.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (output.getText().toString().contains(text)) {
                break;
            }
        }
        return output.getText().toString();
    }

    @Test
    public void iperf3ClientShowsTheBandwidthReport() throws Exception {
        int port = freePort();
        // -1 makes the iperf3 server exit after one client, and -B binds it to the loopback
        // address the client connects to.
        startServer("iperf3", "--forceflush", "-s", "-1", "-p", String.valueOf(port), "-B", "127.0.0.1");
        String shown = await(run(Iperf3Project.class, "-c 127.0.0.1 -p " + port + " -t 1").get(), "exit code");
        // The first line shown is the command as split and rejoined: getProgram() followed by the
        // options, one space apart.
        assertTrue(shown, shown.startsWith("iperf3 --forceflush -c 127.0.0.1 -p " + port + " -t 1\n"));
        assertTrue(shown, shown.contains("receiver"));
        assertTrue(shown, shown.contains("bits/sec"));
        assertTrue(shown, shown.endsWith("exit code 0\n"));
    }

    @Test
    public void iperfClientShowsTheBandwidthReport() throws Exception {
        int port = freePort();
        startServer("iperf", "-s", "-p", String.valueOf(port), "-B", "127.0.0.1");
        // The extra has a leading space and a double space, yet the first line shown has single
        // spaces, because onCreate trims and splits on runs of whitespace.
        String shown = await(run(IperfProject.class, " -c 127.0.0.1  -p " + port + " -t 1").get(), "exit code");
        assertTrue(shown, shown.startsWith("iperf -c 127.0.0.1 -p " + port + " -t 1\n"));
        assertTrue(shown, shown.contains("Bandwidth"));
        assertTrue(shown, shown.contains("bits/sec"));
    }

    @Test
    public void refusedOptionsShowTheProgramsOwnError() {
        // An empty option string leaves just "iperf3 --forceflush", which iperf3 rejects. Its
        // error text reaches the screen because redirectErrorStream merges stderr into the output
        // that is read.
        String shown = await(run(Iperf3Project.class, "").get(), "exit code");
        assertTrue(shown, shown.startsWith("iperf3 --forceflush\n"));
        assertTrue(shown, shown.contains("parameter error"));
        assertFalse(shown, shown.contains("exit code 0"));
    }

    @Test
    public void aServerRunsUntilTheScreenIsClosed() throws Exception {
        int port = freePort();
        ActivityController<? extends IperfProject> controller = run(Iperf3Project.class, "-s -p " + port + " -B 127.0.0.1");
        String shown = await(controller.get(), "listening");
        assertTrue(shown, shown.contains("Server listening on " + port));
        assertFalse(shown, shown.contains("exit code"));
        controller.pause().stop().destroy();
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(100)) {
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                break;
            } catch (BindException stillListening) {
                assertTrue("the server still listens", System.currentTimeMillis() < end);
            }
        }
    }
}
