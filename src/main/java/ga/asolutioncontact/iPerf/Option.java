/*
 * Mutable record of one command-line option: flag, long name, current value and help text;
 * Serializable for bundles or streams.
 */
package ga.asolutioncontact.iPerf;

import java.io.Serializable;

public class Option implements Serializable {
    public String Name;
    public String Des;
    public String Comment;
    public String Value;
    public Option(String name, String des, String value, String comment) {
        Name = name;
        Des = des;
        Value = value;
        Comment = comment;
    }
}
