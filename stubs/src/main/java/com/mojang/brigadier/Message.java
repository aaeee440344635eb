/* Stand-in for Brigadier's Message: any text with a plain string form (chat components are messages). */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
