/*
 * Reads each cached config file of the plugin, records its namespace, and registers one custom
 * entity for each key under "entities". A file without that section is skipped, and an info line
 * is logged only when entity-loading debug logging is enabled. Each entity needs a model_folder
 * and a type that parses; if either is missing, a warning is logged and only that entity is
 * skipped.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;

public class EntityLoader {
    public void loadEntities(Core plugin) {
        for (ConfigAccessor configAccessor : plugin.getCachedFiles()) {
            String namespace = configAccessor.getString("info.namespace");
            // The namespace is recorded even when the file defines no entities.
            plugin.namespaces.add(namespace);
            List list = configAccessor.getShallowKeys("entities");
            if (list == null) {
                if (Main.config.getBoolean("debug.entities.log-entities-loading"))
                    ConsoleLog.info(ChatColor.YELLOW + "    No entity found in file " + configAccessor.getFileName());
                continue;
            }
            for (String entityId : ((List<String>) list)) {
                ConfigurationSection section = configAccessor.getConfigSection("entities." + entityId);
                String modelFolder = section.getString("model_folder", null);
                if (modelFolder == null) {
                    ConsoleLog.warn("Missing 'model_folder' for entity '" + entityId + "'. File: " + configAccessor.getFilePath());
                    continue;
                }

                // A null result is reported as a missing type.
                EntityType entityType = EnumParser.parseEnum(section.getString("type"), EntityType.class);

                if (entityType == null) {
                    ConsoleLog.warn("Missing 'type' for entity '" + entityId + "'. File: " + configAccessor.getFilePath());
                    continue;
                }
                // The model path becomes assets/<namespace>/models/<model_folder>/.metadata. Keys
                // that are not set fall back to the defaults passed here: the display name becomes
                // the entity id, max_health becomes -999 and both speeds become -1.
                CustomEntityManager.getInstance().registerCustomEntity(
                        namespace,
                        entityId,
                        ("assets/" + namespace + "/models/" + modelFolder + "/.metadata"),
                        section.getString("display_name", entityId),
                        entityType,
                        section.getBoolean("boss_bar.enabled", false),
                        section.getBoolean("silent", true),
                        section.getBoolean("can_sun_burn", false),
                        section.getBoolean("can_drop_loot", false),
                        section.getBoolean("mount_on_interact", true),
                        section.getBoolean("shadow", true),
                        section.getDouble("max_health", -999),
                        section.getString("boss_bar.style", null),
                        section.getString("boss_bar.color", null),
                        section.getDouble("speed.movement", -1.0f),
                        section.getDouble("speed.flying", -1.0f),
                        section.getBoolean("invulnerable"),
                        section.getBoolean("gravity", true),
                        section.getBoolean("ai", true)
                );
            }
        }
    }
}
