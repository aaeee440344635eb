/* Stand-in for Minecraft's TranslatableContents: a language key with arguments, rendered through Language. */
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /** The translation with %s, %n$s filled from the args (components by their text) and %% as %; a missing key shows the fallback or the key. */
    @Override
    public String resolveText() {
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            String conversion = m.group(2);
            if (conversion.equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Only this specifier is left as written here, and the others are still filled,
            // whereas in Minecraft a non-%s specifier or an out-of-range index makes the whole
            // format string show unfilled.
            if (!conversion.equals("s") || index < 0 || index >= args.length) {
                out.append(m.group());
                continue;
            }
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
