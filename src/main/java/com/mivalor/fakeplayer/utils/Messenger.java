package com.mivalor.fakeplayer.utils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class Messenger {

    /**
     * Sends the component to whoever ran the command, without telling the other operators.
     */
    public static void m(CommandSourceStack source, Component message) {
        // The supplier lets the component be built only if the source accepts success feedback.
        source.sendSuccess(() -> message, false);
    }
}
