/* Stand-in for Brigadier's StringReader: a cursor over a command line that reads words, strings and numbers. */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public int getTotalLength() { return string.length(); }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char peek(int offset) { return string.charAt(cursor + offset); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    private static boolean isNumberChar(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    private String readNumberText(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) skip();
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw error("Expected " + kind, start);
        return text;
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText("integer");
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + text + "'", start);
        }
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (!isQuotedStringStart(quote)) throw error("Expected quote to start a string", cursor);
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string", cursor);
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string", cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (canRead() && isQuotedStringStart(peek())) return readQuotedString();
        return readUnquotedString();
    }

    /**
     * Unlike Brigadier, which raises these reader errors through its built-in exception types
     * (CommandSyntaxException.BUILT_IN_EXCEPTIONS, each with a CommandExceptionType), this stub
     * wraps the message text in a plain LiteralMessage, so the exception carries no type to check.
     */
    private CommandSyntaxException error(String message, int at) {
        return new CommandSyntaxException(new LiteralMessage(message), string, at);
    }
}
