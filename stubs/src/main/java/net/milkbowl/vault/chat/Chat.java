// Stand-in for the Vault plugin's API: Chat, the chat service (prefixes, suffixes) a chat plugin provides.
package net.milkbowl.vault.chat;

public abstract class Chat {
}
