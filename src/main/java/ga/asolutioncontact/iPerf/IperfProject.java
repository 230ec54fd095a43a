package ga.asolutioncontact.iPerf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Runs iperf with the "optionString" extra as its arguments and shows the command line, every
 * line that it prints and its exit code. The program is ended when the screen is closed.
 * getProgram() gives the program and the options that it always takes.
 */
public class IperfProject extends AppCompatActivity {
    private TextView output;
    private volatile Process process;

    protected String getProgram() {
        return "iperf";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iperf_project);
        output = findViewById(R.id.output);

        String optionString = getIntent().getStringExtra("optionString");
        final List<String> command = Arrays.asList((getProgram() + " " + optionString).trim().split("\\s+"));
        output.append(TextUtils.join(" ", command) + "\n");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        showLine(line);
                    }
                    showLine("exit code " + process.waitFor());
                } catch (IOException | InterruptedException e) {
                    showLine(e.toString());
                }
            }
        }).start();
    }

    private void showLine(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                output.append(line + "\n");
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (process != null) {
            process.destroy();
        }
        super.onDestroy();
    }
}
