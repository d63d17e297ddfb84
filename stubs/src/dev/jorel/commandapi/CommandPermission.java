// Stand-in for the CommandAPI plug-in (see README.md): who may run a command.
package dev.jorel.commandapi;

public enum CommandPermission {
    OP
}
