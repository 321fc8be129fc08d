/*
 * Privacy-gated host that uploads the pack through LobFileUploader and loads the service's API key
 * when it is built.
 */
package ia.command;

import org.bukkit.plugin.Plugin;

public class LobFilePackHost extends PrivacyPolicyHost {
    public LobFilePackHost(Plugin plugin, ResourcePackManager context) {
        super(plugin, "lobfile", context, "https://lobfile.com/privacy-policy", "lobfile");
        setUploader(new LobFileUploader());
        ApiKeyHolder.loadApiKey();
    }
}
