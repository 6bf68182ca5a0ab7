/*
 * Wraps a command's argument array: length is fixed at construction, and get throws past the end.
 */
package org.zalrimex.spigot.aqh.util.cmd;

/**
 * A command's arguments.
 */
public class Arguments {

    public final int length;
    private String[] args;

    public Arguments(String[] args) {
        this.args = args;
        this.length = args.length;
    }

    public String get(int index) {
        return args[index];
    }
}
