// Stand-in for the Paper API (see README.md).
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean isOp();
}
