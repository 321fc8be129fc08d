/*
 * Holds back resource pack uploading and sending until the server owner accepts a privacy policy,
 * and remembers that choice in a per-host YAML cache that also stores the uploaded pack URL. The
 * accepted flag is read in the constructor and changed only by setPrivacyAccepted; it gates
 * joining, sending, uploading and URL validation. Once the policy is accepted, sendSavedMessage
 * hands the compressed pack to the PackUploader and saves the returned URL. validateUrl later
 * reads that URL back, probes it over HTTP and broadcasts the pack when it serves a zip.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.awt.Color;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.event.ClickEvent;
import lonelibs.net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public abstract class PrivacyPolicyHost extends ResourcePackHost
{
	private final String privacyUrl;
	private PackUploader uploader;
	private final String packName;
	public final ConfigAccessor cacheConfig;
	private PrivacyPrompt privacyPrompt;
	private boolean privacyAccepted;
	/**
	 * Set after every upload attempt; validateUrl reads it to skip the hosting help when the URL
	 * is missing because an upload just failed.
	 */
	public boolean uploadFailed = false;
	public boolean awaitingPrivacy;

	public PrivacyPolicyHost(Plugin plugin, String packName, ResourcePackManager context, String privacyUrl,
							 String cacheConfigName)
	{
		super(plugin, context);

		// The file lives at storage/cache/various/<cacheConfigName>.yml, and this class keeps the
		// keys accepted-privacy and pack_url in it.
		this.cacheConfig = new ConfigAccessor(
				plugin,
				true,
				"storage" + File.separator + "cache" + File.separator + "various" + File.separator + cacheConfigName
				+ ".yml",
				false,
				false,
				false,
				null);

		this.privacyUrl = privacyUrl;
		this.packName = packName;
		privacyAccepted = this.cacheConfig.getBooleanOr("accepted-privacy", false);
		if (!privacyAccepted)
		{
			// The prompt object exists only when the policy was not yet accepted at construction,
			// which is why prepare null-checks it.
			privacyPrompt = new PrivacyPrompt(plugin, this);
		}
	}

	/**
	 * Must be called before validateUrl, or before sendSavedMessage once the policy is accepted,
	 * because both dereference uploader without a null check.
	 */
	public void setUploader(PackUploader uploadPlatform)
	{
		this.uploader = uploadPlatform;
	}

	@Override
	public String getName()
	{
		return packName;
	}

	@Override
	public void sendHostingHelp(CommandSender sender)
	{
		ConsoleLog.send(
				sender,
				ChatColor.RED + "[Pack] You have to run " + ChatColor.YELLOW + "/iazip" + ChatColor.RED
				+ " command which will compress and upload the pack online automatically.");
		ConsoleLog.send(sender,
					 ChatColor.RED + "[Pack] Then you have to accept the privacy policy.");
		ConsoleLog.send(sender,
					 ChatColor.RED + "[Pack] Please read the wiki for more information: " + ChatColor.AQUA
					 + "https://docs.example/ia-complete-install");
	}

	@Override
	public void prepare()
	{
		if (privacyPrompt != null)
		{
			privacyPrompt.unregister2();
		}
	}

	@Override
	public boolean checkPrivacyAccepted(CommandSender sender)
	{
		if (privacyAccepted)
			return true;

		awaitingPrivacy = true;
		// The full notice always goes to the console, whoever asked. A player sender also gets the
		// clickable prompt, and the false result tells the caller to wait for acceptance.
		sendPrivacyNotice(Bukkit.getConsoleSender(), true);

		if (sender instanceof Player)
			sendPrivacyPrompt((Player) sender);

		return false;
	}

	@Override
	public void sendPackTo(Player player)
	{
		// This runs before canSendPack, so a player in either case gets the hosting instructions
		// instead of the not-ready or invalid-URL messages.
		if (!this.privacyAccepted || this.hasNoUrl())
		{
			this.sendHostingHelp(player);
			return;
		}

		if (!this.canSendPack(player))
			return;

		this.sendPackPopup(player);
	}

	@Override
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		// Until the policy is accepted, all of the base join handling is skipped, including the
		// operator welcome and the kick for a pack that is not ready.
		if (!this.privacyAccepted)
			return;

		super.onPlayerJoin(event);
	}

	@Nullable
	@Override
	public String getPackUrl()
	{
		String url = this.cacheConfig.getStringOr("pack_url", null);
		if (url == null || url.isEmpty())
			return null;

		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			url = "http://" + url;
		}

		return url;
	}

	@Override
	public void sendSavedMessage(@Nullable Player p)
	{
		// This override replaces the base saved-location message. Without acceptance the player
		// gets the short notice instead, and no upload happens.
		if (!this.privacyAccepted)
		{
			this.sendPrivacyNotice(p, false);
			return;
		}

		ConsoleLog.info(ChatColor.GREEN + "[Pack] Resource pack successfully compressed. Uploading...");

		this.uploadPack(p);
	}

	private void uploadPack(Player player)
	{
		String url = this.uploader.upload(this.context.pack, player);
		if (url != null)
		{
			// A null upload result leaves the previous pack_url in place; otherwise the new URL is
			// written, saved and reloaded before anything reads it again.
			this.cacheConfig.set("pack_url", url);
			this.cacheConfig.save();
			this.cacheConfig.reload();
		}

		this.uploadFailed = (url == null);
	}

	@Override
	public void validateUrl(@Nullable Runnable onSuccess, CommandSender sender)
	{
		// Clearing the memo makes isNoUrlHost recompute from the current URL instead of reusing a
		// value cached before an upload.
		noUrlCached = null;
		// These two early returns also skip onSuccess, so a caller waiting on it gets no callback
		// while an upload runs or before the policy is accepted.
		if (uploader.isUploading())
			return;

		if (!privacyAccepted)
			return;

		if (isNoUrlHost())
		{
			sendWelcome(sender);
			return;
		}

		// The hash is recomputed and saved together with the current URL before the URL is
		// checked, so the cache updates even when the URL later proves invalid.
		this.hash = this.context.pack.getPackHash();
		this.saveHash(this.hash);

		String urlRaw = this.getPackUrl();
		if (urlRaw == null || urlRaw.isEmpty())
		{
			if (!uploadFailed)
				this.sendHostingHelp(sender);

			invalidUrl = true;
			if (onSuccess != null)
			{
				onSuccess.run();
			}
			return;
		}

		try
		{
			checkingUrl = true;
			HttpURLConnection con = openConnection(urlRaw);
			if (con != null)
			{
				String contentType = con.getContentType();
				long lastModified = con.getLastModified();

				// An earlier true invalidUrl is kept. Otherwise the URL counts as valid only for
				// an exact zip content type, and a missing Content-Type makes isZipContentType
				// throw, which the catch below turns into an invalid URL.
				if (!invalidUrl)
					invalidUrl = !isZipContentType(contentType);

				con.disconnect();

				// getLastModified returns 0 when the header is absent, and the date part is then
				// left out of the log line.
				String lastModifiedMsg =
						lastModified != 0 ? (", LastEdit: " + ArgUtils.formatDate(new Date(lastModified))) : "";

				if (invalidUrl)
				{
					ConsoleLog.sendLog(sender,
								 ChatColor.RED + "[Pack] Resourcepack URL is not valid, not a zip file (" + getName()
								 + "). Type: " + contentType + lastModifiedMsg + " URL: " + urlRaw);
				}
				else
				{
					ConsoleLog.sendLog(sender,
								 ChatColor.GREEN + "[Pack] Resourcepack URL is valid (" + getName() + ")"
								 + lastModifiedMsg + ". URL: " + urlRaw);
				}
			}
			else
			{
				invalidUrl = true;
			}
		}
		catch (Exception e)
		{
			ConsoleLog.sendLog(
					sender,
					ChatColor.RED + "[Pack] Resourcepack URL is not valid. Please check config.yml. URL: " + urlRaw
			);
			invalidUrl = true;
			e.printStackTrace();
		}

		// Also reached after the catch, so checkingUrl does not stay true and onPlayerJoin stops
		// kicking players once the check ends.
		this.checkingUrl = false;

		if (!invalidUrl)
			this.broadcastPack();

		if (onSuccess != null)
			onSuccess.run();
	}

	public void setPrivacyAccepted(CommandSender sender, boolean accepted)
	{
		ZipCommand.reloading = false;
		ReloadCommand.reloading = false;
		awaitingPrivacy = false;
		this.privacyAccepted = accepted;
		this.cacheConfig.set("accepted-privacy", accepted);
		this.cacheConfig.save();
		this.cacheConfig.reload();
		if (accepted)
		{
			ConsoleLog.send(
					sender,
					ChatColor.GREEN + "You accepted the privacy policy!\n"
					+ ChatColor.GRAY + "Now compressing and uploading the pack...");
			// Only acceptance starts compressing every target; a decline leaves the pack unbuilt
			// and only explains how to choose another hosting method.
			ZipCommand.startZip(sender, ZipTarget.ALL);
		}
		else
		{
			ConsoleLog.send(
					sender,
					ChatColor.RED + "You declined the privacy policy!\n"
					+ ChatColor.GRAY
					+ "Please accept it or open config.yml of ItemsAdder and decide another hosting method.");
		}
	}

	private void sendPrivacyNotice(CommandSender sender, boolean full)
	{
		// The full form pads the notice with four blank lines on each side, which
		// checkPrivacyAccepted uses for the console.
		if (full)
		{
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
		}

		ConsoleLog.send(sender,
					 ChatColor.YELLOW + "You have to accept the privacy policy!");
		ConsoleLog.send(sender,
					 ChatColor.YELLOW + "Click here to read: " + ChatColor.AQUA + privacyUrl);
		ConsoleLog.send(sender,
					 ChatColor.YELLOW
					 + "Then use " + ChatColor.AQUA + "/acceptprivacy" + ChatColor.YELLOW + " command to accept.");
		ConsoleLog.send(sender,
					 ChatColor.YELLOW + "Open config.yml of ItemsAdder and disable " + this.getName()
					 + ", then use /iareload to decline.");

		if (full)
		{
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
			ConsoleLog.send(sender, ChatColor.RED + " "); // empty space
		}
	}

	private void sendPrivacyPrompt(Player player)
	{
		// The parts are appended without separators except one newline after the intro. The link
		// opens the policy URL, and the two buttons make the clicking player run /acceptprivacy or
		// /declineprivacy.
		Component comp =
				Component.text("--[ Privacy Policy ]--")
						 .color(TextColor.color(new Color(205, 114, 254).getRGB()))
						 .append(Component.text("To use the automatic upload you have to accept the privacy policy:")
										  .color(TextColor.color(Color.yellow.getRGB()))
						 )
						 .append(Component.newline())
						 .append(Component.text(privacyUrl)
										  .color(TextColor.color(Color.CYAN.getRGB()))
										  .clickEvent(ClickEvent.clickEvent(ClickEvent.Action.OPEN_URL, privacyUrl))
						 )
						 .append(Component.text("ACCEPT")
										  .color(TextColor.color(Color.GREEN.getRGB()))
										  .clickEvent(ClickEvent.clickEvent(ClickEvent.Action.RUN_COMMAND,
																			"/acceptprivacy"))
						 )
						 .append(Component.text("DECLINE")
										  .color(TextColor.color(Color.RED.getRGB()))
										  .clickEvent(ClickEvent.clickEvent(ClickEvent.Action.RUN_COMMAND,
																			"/declineprivacy"))
						 );

		Main.getInstance().getAudiences().player(player).sendMessage(comp);
	}
}
