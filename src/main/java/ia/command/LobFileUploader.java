/*
 * Uploads the pack zip as a multipart POST and returns the URL from the JSON reply. upload checks
 * the API key, sets the uploading flag and shows a boss bar to the requesting player. It then
 * hands off to uploadFile, whose counting entity feeds written byte counts back into that bar.
 * Failures end in a logged message and a null result rather than an exception.
 */
package ia.command;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class LobFileUploader extends PackUploader {
    public LobFileUploader() {
        super("https://lobfile.com/api/v3/upload");
    }

    @Override
    public String upload(FileIdentifier hashes, @Nullable Player sender) {
        String apiKey = ApiKeyHolder.apiKey;
        // A key shorter than 10 characters is treated as missing, so the upload is refused with a
        // warning and null.
        if (apiKey == null || apiKey.length() < 10) {
            ConsoleLog.warn(" ");
            ConsoleLog.warn(ChatColor.RED + "[Pack] Can't upload the resourcepack.");
            ConsoleLog.warn(ChatColor.RED + "[Pack] Please specify a api_key for LobFile in secret.yml file.");
            ConsoleLog.warn(ChatColor.RED + "[Pack] Read more here: https://links.example/lobfile-userhash");
            ConsoleLog.warn(" ");
            return null;
        }

        // Set before the try and cleared in finally, so isUploading is true only while this
        // request runs, even when it throws.
        uploading = true;
        ConsoleLog.info(ChatColor.AQUA + "[Pack] Uploading resourcepack...");
        @Nullable BossBar bar;
        // Uploads without a player (null sender) get no boss bar, and uploadFile's progress
        // callback checks for that null.
        if (sender == null) {
            bar = null;
        } else {
            // Removed again once the upload ends
            bar = Bukkit.createBossBar("Uploading...",
                    BarColor.GREEN, BarStyle.SEGMENTED_6, new BarFlag[0]);
            bar.setProgress(0);
            bar.addPlayer(sender);
        }

        try {
            String postUrl = uploadFile(bar, apiKey, hashes.getPackFile());
            if (postUrl == null) {
                ConsoleLog.info("Pack URL is null.");
                return null;
            }
            if (sender != null)
                ConsoleLog.send(sender, ChatColor.GREEN + "[Pack] Finished uploading resourcepack: " + postUrl);
            ConsoleLog.info(ChatColor.GREEN + "[Pack] Finished uploading resourcepack: " + postUrl);
            return postUrl;
        } catch (Throwable ex) {
            ConsoleLog.sendTo(sender, ChatColor.RED + "[Pack] Can't upload the resourcepack automatically to " + hostName + ". Error: " + ex);
            return null;
        } finally {
            uploading = false;
            if (bar != null) {
                bar.removeAll();
            }
        }
    }

    private static String uploadFile(BossBar bar, String userHash, File file) throws IOException {
        String postUrl = null;

        // The endpoint is fixed here and does not read hostName.
        String server = "https://lobfile.com/api/v3/upload";
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {

            HttpPost uploadFile = new HttpPost(server);
            // The API key is sent as text field "api_key" and the pack as part "file".
            HttpEntity mimeEntity = MultipartEntityBuilder.create()
                    .addTextBody("api_key", userHash)
                    .addPart("file", new FileBody(file))
                    .build();

            // The total size is read before sending and used as the progress denominator; 1536 of
            // 6144 bytes written gives progress 0.25, and Math.min keeps the value at most 1.
            long length = mimeEntity.getContentLength();
            uploadFile.setEntity(new CountingHttpEntity(mimeEntity, written -> {
                if (bar != null) {
                    bar.setTitle(ArgUtils.formatBytes(written) + " / " + ArgUtils.formatBytes(length));
                    bar.setProgress(Math.min(written / (float) length, 1));
                }
            }));

            HttpEntity resEntity = null;
            try (CloseableHttpResponse response1 = httpClient.execute(uploadFile)) {
                resEntity = response1.getEntity();

                if (resEntity != null) {
                    try {
                        String json = EntityUtils.toString(resEntity, "UTF-8");
                        // Expects a JSON object with a string "url" field; a missing field or a
                        // non-JSON body is logged and gives null.
                        postUrl = GsonUtil.parseObject(json).get("url").getAsString();
                    } catch (Throwable t) {
                        ConsoleLog.error("Failed to upload resourcepack, invalid server response.", t);
                        return null;
                    }
                }
            } finally {
                // Consuming the entity releases the connection even when parsing failed, and
                // HttpCore's consume does nothing for a null entity.
                EntityUtils.consume(resEntity);
            }
        }
        // Stays null when the response carried no entity.
        return postUrl;
    }
}
