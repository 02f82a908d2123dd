// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core;

/** A chat message; colors are the client's business, so only the text is kept. */
public class Message {
    private final String text;

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    public static Message join(Message... messages) {
        StringBuilder text = new StringBuilder();
        for (Message message : messages) {
            text.append(message.text);
        }
        return new Message(text.toString());
    }

    public Message color(String hex) {
        return this;
    }

    public String getRawText() {
        return text;
    }
}
