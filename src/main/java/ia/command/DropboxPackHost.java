/*
 * Serves a pack that the admin uploads by hand to an external site, using the link in config key
 * resource-pack.hosting.external-host.url. getPackUrl normalises that link, and sendPackTo shows
 * either the pack prompt or the upload instructions. validateUrl probes the link over HTTP and
 * compares its Last-Modified or ETag key with the cached one to skip re-hashing. It then checks
 * the content type, hashes the body, saves the hash and broadcasts the pack. invalidUrl,
 * checkingUrl, hash and noUrlCached are inherited state that these methods set.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class DropboxPackHost extends ResourcePackHost {
    public DropboxPackHost(Plugin plugin, ResourcePackManager context) {
        super(plugin, context);
    }

    @Override
    public String getName() {
        return "external";
    }

    @Override
    public void sendHostingHelp(CommandSender sender) {
        ConsoleLog.send(sender, ChatColor.RED + "[Pack] You have to run " + ChatColor.YELLOW + "/iazip" + ChatColor.RED + " command which will compress the pack.");
        ConsoleLog.send(sender, ChatColor.RED + "[Pack] - upload the pack on a supported website and get the URL.");
        ConsoleLog.send(sender, ChatColor.RED + "[Pack] - copy the URL into the config.yml file");
        ConsoleLog.send(sender, ChatColor.RED + "[Pack] - run /iareload");
        ConsoleLog.send(sender, ChatColor.RED + "[Pack] More info on resourcepack hosting websites here: " + ChatColor.AQUA + "https://links.example/ia-external-host");
    }

    @Override
    public void prepare() {
    }

    @Override
    @Nullable
    public String getPackUrl() {
        // A null or empty config value means no URL, and callers such as validateUrl treat the
        // null result as unset.
        String url = Main.config.getString("resource-pack.hosting.external-host.url");
        if (url == null || url.isEmpty()) {
            return null;
        }

        if (url.endsWith("dl=0")) {
            url = url.replace("dl=0", "raw=1");
        } else if (url.endsWith("dl=1")) {
            url = url.replace("dl=1", "raw=1");
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    public void sendPackTo(Player player) {
        if (!canSendPack(player)) {
            return;
        }
        // Checks the manager's current host rather than this instance, and shows the upload
        // instructions instead of the prompt when it has no URL.
        if (context.host.hasNoUrl()) {
            sendHostingHelp(player);
            return;
        }
        sendPackPopup(player);
    }

    @Override
    public void sendSavedMessage(@Nullable Player player) {
        ConsoleLog.info(ChatColor.GREEN + "[Pack] pack.zip successfully compressed: " + ChatColor.AQUA + Core.outputZipPath);

        ConsoleLog.info(ChatColor.GREEN + "[Pack] Follow this tutorial before asking for support: " + ChatColor.AQUA +
                "https://docs.example/plugin-usage/resourcepack-hosting/resourcepack-on-dropbox");
    }

    @Override
    public void validateUrl(@Nullable Runnable onFinish, CommandSender sender) {
        // Clears the cached no-URL answer so isNoUrlHost works it out again from the current
        // config.
        noUrlCached = null;

        if (isNoUrlHost()) {
            sendWelcome(sender);
            return;
        }

        String url = getPackUrl();

        if (url == null || url.isEmpty()) {
            ConsoleLog.send(sender, ChatColor.RED + "[Pack] No URL set. Please upload your pack and set the 'url' in config.yml");
            invalidUrl = true;
            return;
        }

        ConsoleLog.send(sender, ChatColor.AQUA + "[Pack] Checking resourcepack url: " + url);

        // Holds either the server's ETag or the Last-Modified time as text; this is the key
        // compared with the cached one to decide whether the remote file changed.
        String eTag = "";

        try {
            // Marks a check in progress; the cache-hit branch resets it itself, and the other
            // branches reach the reset after the try.
            checkingUrl = true;
            HttpURLConnection connection = openConnection(url);
            if (connection != null) {
                long lastModified = connection.getLastModified();
                // getLastModified returns 0 when the header is missing, so the ETag header is used
                // instead; a Last-Modified of 5000 ms becomes the key "5000".
                if (lastModified == 0) {
                    eTag = connection.getHeaderField("etag");
                    ConsoleLog.send(sender, ChatColor.AQUA + "[Pack] ETag: " + eTag);
                } else {
                    eTag = Long.toString(lastModified);
                    ConsoleLog.send(sender, ChatColor.AQUA + "[Pack] LastEdit: " + ArgUtils.formatDate(new Date(lastModified)));
                }

                String cachedEtag = getCachedEtag();
                String cachedHash = getCachedHash();
                // Hashing is skipped only when both cached values exist and the key matches; the
                // cached hash becomes current and the callback runs without saving or broadcasting
                // again.
                if (cachedEtag != null && cachedHash != null && cachedEtag.equals(eTag)) {
                    ConsoleLog.send(sender, ChatColor.GREEN + "[Pack] URL should be valid. Remote file didn't change. Skipped hash calculation.");
                    hash = cachedHash;
                    connection.disconnect();
                    invalidUrl = false;
                    checkingUrl = false;

                    if (onFinish != null) {
                        onFinish.run();
                    }
                    return;
                }

                // The new key is stored before the download, and the hash is stored later through
                // saveHash.
                saveEtag(eTag);

                String contentType = connection.getContentType();
                if (Config.skipUrlFileTypeCheck) {
                    ConsoleLog.send(sender, ChatColor.YELLOW + "[Pack] Skipped file type checking, this may cause resourcepack apply loop and other issues if the file is not valid. DON'T ASK FOR SUPPORT!");
                    invalidUrl = false;
                } else {
                    boolean isZip = isZipContentType(contentType);
                    if (!isZip) {
                        ConsoleLog.send(sender, ChatColor.RED + "[Pack] URL is not a zip file (" + getName() + "). Type: " + contentType + " URL: " + url);
                    }
                    if (!invalidUrl)
                        invalidUrl = !isZip;
                }

                // The whole body is downloaded and hashed even when the type check failed, so hash
                // is set on both outcomes.
                hash = sha1Hex(connection.getInputStream());
                connection.disconnect();
                if (invalidUrl) {
                    ConsoleLog.send(sender, ChatColor.RED + "[Pack] URL is not valid (" + getName() + "). Type: " + contentType + " URL: " + url);
                } else {
                    ConsoleLog.send(sender, ChatColor.GREEN + "[Pack] URL is valid (" + getName() + "). URL: " + url);
                }
            } else {
                // openConnection returned null, which counts as invalid without a message here.
                invalidUrl = true;
            }
        } catch (FileNotFoundException e) {
            // HttpURLConnection's getInputStream raises this for a 404 or 410 response.
            ConsoleLog.send(sender, ChatColor.RED + "[Pack] No resourcepack found in this URL. It was probably deleted. URL: " + url);
            e.printStackTrace();
            invalidUrl = true;
        } catch (Exception e) {
            ConsoleLog.send(sender, ChatColor.RED + "[Pack] URL is not valid. Please check config.yml. URL: " + url);
            e.printStackTrace();
            invalidUrl = true;
        }

        // Reached after success and after caught failures alike; on failure hash still holds its
        // earlier value.
        saveHash(hash);
        checkingUrl = false;
        // Only a valid URL is pushed to players; onFinish runs either way, and the cache is
        // cleared afterwards only when the URL is valid.
        if (!invalidUrl)
            broadcastPack();

        if (onFinish != null) {
            onFinish.run();
        }

        if (!invalidUrl) {
            clearCache();
        }
    }
}
