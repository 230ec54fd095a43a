package ga.asolutioncontact.iPerf;

/**
 * Runs iperf3 as IperfProject runs iperf; --forceflush makes iperf3 hand on each line as it is
 * printed, not when the program ends.
 */
public class Iperf3Project extends IperfProject {
    @Override
    protected String getProgram() {
        return "iperf3 --forceflush";
    }
}
