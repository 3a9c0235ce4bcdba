// Stand-in for Minecraft Component: chat text, literal or translated through the loaded language.
package net.minecraft.network.chat;

public interface Component {

    /** The text with translations looked up and their arguments filled in. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0], Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args, Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
