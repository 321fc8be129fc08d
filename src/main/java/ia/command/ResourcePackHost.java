/*
 * Base for a resource pack host. It decides when a joining or requesting player gets the pack,
 * probes a URL over HTTP with redirects followed, and keeps the last URL, hash and ETag in
 * storage/cache/various/resourcepacks.yml. Subclasses supply the URL, the name, the validation and
 * sendPackTo. sendPackPopup relies on the URL and the hash field that validation leaves behind,
 * while checkingUrl, invalidUrl and the noUrlCached memo carry validation state into the join and
 * send checks.
 */
package ia.command;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.LoneLibs.config.ConfigFile;
import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public abstract class ResourcePackHost
{
	public boolean checkingUrl;
	public boolean invalidUrl;
	public final ResourcePackManager context;
	final Plugin plugin;
	protected String hash;
	protected Boolean noUrlCached;
	private final ConfigFile cacheFile;

	public ResourcePackHost(Plugin plugin, ResourcePackManager context)
	{
		this.plugin = plugin;
		this.context = context;
		this.cacheFile =
				new ConfigFile(plugin, Main.messages, true, "storage/cache/various/resourcepacks.yml", false);
	}

	public abstract void prepare();

	public void sendHostingHelp(CommandSender sender)
	{
		ConsoleLog.send(sender, "Pack hosting not configured. Please read the tutorials.");
	}

	public void sendSavedMessage(@Nullable Player player)
	{
		ConsoleLog.info(" ");
		ConsoleLog.info(" ");
		ConsoleLog.sendLog(player,
						   ChatColor.GREEN + "[Pack] Saved into " + ChatColor.AQUA + this.context.pack.getPackPath());
	}

	@Deprecated
	void broadcastPack()
	{
		if (!Config.autoSendPack)
			return;

		ResourcePackSenderProvider.getSender().sendPackDeprecated(
				this.getPackUrl(),
				Config.resourcePackUuid,
				this.hash,
				this.context.kickOnDecline,
				Comp.text("1337")
		);
	}

	public abstract String getName();

	public abstract void validateUrl(@Nullable Runnable onSuccess, CommandSender sender);

	@Nullable
	public abstract String getPackUrl();

	public boolean checkPrivacyAccepted(CommandSender sender)
	{
		return true;
	}

	public abstract void sendPackTo(Player player);

	/**
	 * Returns how many players were online, not how many received the pack, because sendPackTo may
	 * skip any of them.
	 */
	public int sendPackToOnline()
	{
		Collection<? extends Player> players = Bukkit.getOnlinePlayers();
		players.forEach(this::sendPackTo);
		return players.size();
	}

	public void onPlayerJoin(PlayerJoinEvent event)
	{
		// Operators who join with no URL get the welcome 20 ticks later and the method stops
		// there, so they are neither sent the pack nor kicked.
		if (event.getPlayer().isOp() && (this.isNoUrlHost() || this.hasNoUrl()))
		{
			Scheduler.runLater(() -> {
				sendWelcome(event.getPlayer());
				ConsoleLog.warn("[Pack] No URL set. Please follow the hosting tutorial " + ChatColor.AQUA +
						"http://docs.example/first-respack-hosting");
			}, 20L);
			return;
		}

		if (!Config.applyResourcePackOnJoin)
			return;

		if (this.context.host.invalidUrl)
		{
			ConsoleLog.warn("[!] Resourcepack invalid url, can't apply to player: " + this.getPackUrl());
			return;
		}

		// If the pack is still compressing or the URL is still being checked, the player is kicked
		// with the not-ready message instead of waiting.
		if (this.context.pack.compressionFinished && !this.checkingUrl)
		{
			this.sendPackDelayed(event.getPlayer());
		}
		else
		{
			event.getPlayer().kickPlayer(Main.language.translate("resourcepack-not-ready"));
		}
	}

	public void sendPackDelayed(Player player)
	{
		// Runs off the main thread after context.delayTicks and checks again that the player is
		// online, since they may have left during the delay.
		Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(plugin, () ->
		{
			if (player == null || !player.isOnline())
				return;

			this.sendPackTo(player);
		}, this.context.delayTicks);
	}

	public boolean canSendPack(Player player)
	{
		if (!context.pack.compressionFinished)
		{
			ConsoleLog.send(player, Main.language.translate("resourcepack-not-ready"));
			return false;
		}

		if (isNoUrlHost())
		{
			sendWelcome(player);
			return false;
		}

		if (invalidUrl)
		{
			ConsoleLog.warn("[!] Resourcepack invalid url, can't apply to player: " + context.host.getPackUrl());
			ConsoleLog.send(player, Main.language.translate("resourcepack-error"));
			return false;
		}

		// The earlier checks run in order: compression, no-URL host, then invalid URL. A player
		// whose status is already SERVER_SENT gets false, so the pack is not sent twice.
		return this.context.getStatus(player) != ResourcePackStatus.SERVER_SENT;
	}

	void sendPackPopup(Player player)
	{
		// Kicking on decline applies only when the context asks for it and the player lacks
		// ia.resourcepack.bypasskick.
		ResourcePackSenderProvider.sendPack(
				player,
				this.getPackUrl(),
				Config.resourcePackUuid,
				this.hash,
				this.context.kickOnDecline && !player.hasPermission("ia.resourcepack.bypasskick"),
				Main.language.translateFor("resourcepack-popup-message", player)
		);
	}

	public boolean isNoUrlHost()
	{
		// Computed once and reused until noUrlCached is cleared. It is true only when the active
		// host is a NoHostingMethod and this host's URL is null or empty.
		if (this.noUrlCached == null)
		{
			String url = this.getPackUrl();
			this.noUrlCached = (this.context.host instanceof NoHostingMethod
								&& (url == null || url.isEmpty()));
		}
		return noUrlCached;
	}

	public boolean hasNoUrl()
	{
		String url = this.getPackUrl();
		return (url == null || url.isEmpty());
	}

	void clearCache()
	{
		this.cacheFile.getSectionKeys("").forEach(this.cacheFile::remove);
		this.cacheFile.save();
	}

	void saveHash(String hash)
	{
		// Any Throwable, including a failed save, is logged rather than thrown, so the caller's
		// validation carries on.
		try
		{
			this.cacheFile.set("last_url", this.getPackUrl());
			this.cacheFile.set("last_hash", hash);
			this.cacheFile.save();
		}
		catch (Throwable t)
		{
			ConsoleLog.error("Failed to save resourcepack hash to cache file.", t);
		}
	}

	void saveEtag(String etag)
	{
		this.cacheFile.set("last_etag", etag);
		this.cacheFile.save();
	}

	@Nullable
	String getCachedEtag()
	{
		return this.cacheFile.getString("last_etag");
	}

	@Nullable
	String getCachedHash()
	{
		return this.cacheFile.getString("last_hash");
	}

	@Nullable
	public static HttpURLConnection openConnection(String url) throws IOException
	{
		// Building the URL and opening the connection happen outside the try, so a malformed URL
		// reaches the caller as an IOException.
		URL dbURL = new URL(url);
		HttpURLConnection con = (HttpURLConnection) dbURL.openConnection();
		con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-GB;"
											 + "     rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)");
		try
		{
			int status = con.getResponseCode();
			if (!isRedirect(status))
				return con;

			// A Location starting with "/" is rebuilt from the request's protocol and authority,
			// so a redirect to /b keeps the original scheme and host. The new URL is then opened
			// recursively under the same rules, and a missing Location header throws inside the
			// try and ends in null.
			String newUrl = con.getHeaderField("Location");
			if (newUrl.startsWith("/"))
				newUrl = dbURL.getProtocol() + "://" + dbURL.getAuthority() + newUrl;

			ConsoleLog.info("[Pack] Original request URL: '" + url + "' redirected to: '" + newUrl + "'");
			return openConnection(newUrl);
		}
		catch (Exception e)
		{
			// Unknown hosts get a short warning and other failures a stack trace; either way the
			// method returns null, which validateUrl treats as an invalid URL.
			if (e instanceof UnknownHostException)
				ConsoleLog.warn("[Pack] Can't connect to " + url + ". Error: " + e);
			else
				e.printStackTrace();

			return null;
		}
	}

	public static boolean isRedirect(int status)
	{
		// Only 301, 302 and 303 count as redirects; any other status, 307 and 308 included,
		// returns the connection as it is.
		if (status == HttpURLConnection.HTTP_OK)
			return false;
		return status == HttpURLConnection.HTTP_MOVED_TEMP
			   || status == HttpURLConnection.HTTP_MOVED_PERM
			   || status == HttpURLConnection.HTTP_SEE_OTHER;
	}

	public static void sendWelcome(CommandSender sender)
	{
		sender.sendMessage(" ");
		sender.sendMessage(" ");
		sender.sendMessage(
				ChatColor.YELLOW + "Welcome! Thanks for buying ItemsAdder! " + ChatColor.RED + "<3");
		sender.sendMessage(
				ChatColor.YELLOW + "Before using the plugin you have to finish installation (it's easy). Read the " +
				"tutorial here: " + ChatColor.AQUA + "https://docs.example/ia-complete-install");
		sender.sendMessage(ChatColor.GREEN + "Have fun! :D");
		sender.sendMessage(" ");
		sender.sendMessage(" ");
	}

	public static String sha1Hex(InputStream input) throws IOException, NoSuchAlgorithmException
	{
		final MessageDigest md = MessageDigest.getInstance("SHA-1");

		final byte[] buffer = new byte[2 * 1024];
		// Reads the stream to its end in 2 KiB chunks and does not close it, so closing stays with
		// the caller.
		for (int read; (read = input.read(buffer)) != -1; )
		{
			md.update(buffer, 0, read);
		}

		final byte[] digest = md.digest();

		final StringBuilder builder = new StringBuilder();
		for (byte b : digest)
		{
			// Masking with 0xFF stops negative bytes from sign-extending, and single-digit values
			// get a leading zero. For example, byte 0x0A gives "0a", so the 20-byte SHA-1 digest
			// always yields 40 hex characters.
			final String hex = Integer.toHexString(0xFF & b);
			if (hex.length() == 1)
			{
				builder.append('0');
			}
			builder.append(hex);
		}

		return builder.toString();
	}

	public static boolean isZipContentType(String contentType)
	{
		// The match is exact and case-sensitive, so a type with parameters such as
		// "application/zip; charset=binary" does not count, and a null type throws.
		return contentType.equals("application/zip") || contentType.equals("application/x-zip-compressed");
	}
}
