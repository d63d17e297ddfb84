// Stand-in for the CommandAPI plug-in (see README.md): a command's arguments, in order.
package dev.jorel.commandapi.executors;

public record CommandArguments(Object[] args) {
    public Object get(int index) {
        return args[index];
    }
}
