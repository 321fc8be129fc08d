package ia.command;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON template bundled in the plugin jar, read once into its top-level entries in file order.
 * A missing or unreadable file leaves the template not loaded.
 */
public class JsonTemplate
{
	private Map<String, Object> entries;

	public JsonTemplate(String resourcePath)
	{
		try (InputStream in = JsonTemplate.class.getClassLoader().getResourceAsStream(resourcePath))
		{
			if (in != null)
				entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, Object>>(){}.getType());
		}
		catch (Exception e)
		{
			ConsoleLog.error("Failed to read template '" + resourcePath + "': " + e.getMessage());
		}
	}

	public boolean isLoaded()
	{
		return entries != null;
	}

	public Map<String, Object> getEntries()
	{
		return entries;
	}
}
