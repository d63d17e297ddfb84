// Stand-in for the CommandAPI plug-in (see README.md): an argument of one word.
package dev.jorel.commandapi.arguments;

public class StringArgument {
    private final String nodeName;

    public StringArgument(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }
}
