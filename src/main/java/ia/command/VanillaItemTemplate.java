/*
 * Loads the JSON template for a vanilla material from templates/vanilla_items/<material>.json and
 * pairs it with that material's minecraft:item model path.
 */
package ia.command;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

public class VanillaItemTemplate extends JsonTemplate
{
	private final String modelPath;

	public VanillaItemTemplate(Material type)
	{
		super("templates/vanilla_items/" + type.toString().toLowerCase() + ".json");
		this.modelPath = "minecraft:item/" + type.toString().toLowerCase();
	}

	@Nullable
	public String getFirstModelName()
	{
		if (!isLoaded())
			return null;

		// Takes the key of the first entry in the map's own iteration order.
		return getEntries().entrySet().stream().findFirst().get().getKey();
	}

	public String getModelPath()
	{
		return modelPath;
	}
}
