// Stand-in for the CommandAPI plug-in (see README.md): a last argument that takes the rest of the line.
package dev.jorel.commandapi.arguments;

public class GreedyStringArgument extends StringArgument {
    public GreedyStringArgument(String nodeName) {
        super(nodeName);
    }
}
