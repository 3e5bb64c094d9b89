/*
 * Parses each raw command string from ReceiverEngine and routes it. A HunterCommand goes to
 * MessageManager to remove scheduled messages; any other parsed command goes to every
 * CommandManager listener.
 */
package com.common.gmacs.core;

import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.HunterCommand;

final class CommandReceiver implements ReceiverEngine.Receiver {
    @Override
    public void onReceived(String cmd) {
        // Strings that do not parse give null and are dropped.
        Command command = Command.parseCommand(cmd);
        if (command != null) {
            if (command instanceof HunterCommand) {
                MessageManager.getInstance().removeScheduledMessages((HunterCommand) command);
            } else {
                synchronized (CommandManager.listeners) {
                    for (CommandManager.OnReceivedCommandListener listener : CommandManager.listeners) {
                        listener.onReceivedCommand(command);
                    }
                }
            }
        }
    }
}
