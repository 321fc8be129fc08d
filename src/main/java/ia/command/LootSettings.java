/*
 * Applies custom loot rules when a player kills a mob, breaks a fully grown block, triggers a
 * custom block interaction, or fishes up something edible. Most handlers ask Core's lootManager
 * for the rules that match the location and type, filter them by their conditions, and pass the
 * player's held item to each rule's dropItemsFor and dropExperience. Fishing is different: it
 * applies one randomly chosen rule. The spawner handler tags spawned mobs with FromSpawner
 * metadata, which the death handler reads for rules that ignore spawner mobs.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.player.PlayerFishEvent;

public class LootSettings implements Lifecycle
{
    /**
     * Registers this object's handlers with the event bus under the plugin; none of them run
     * before this is called.
     */
    public void register()
    {
        EventBus.register(this, Main.getPlugin2());
    }


    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntityDeath(EntityDeathEvent e)
    {
        LivingEntity entity = e.getEntity();
        // Only player kills give loot; a death with no killer or a non-player killer gets nothing.
        if(entity.getKiller()==null || entity.getKiller().getType()!=EntityType.PLAYER)
        {
            return;
        }
        List<MobLoot> entityRules = Core.getInstance().lootManager.getMobLoots(entity.getLocation().getBlock(), entity.getType());
        if(entityRules!=null)
        if(entityRules.size()>0)
        {
            for (MobLoot dropRule : entityRules)
            {
                // Returning here ends the whole handler, so a spawner mob also skips every rule
                // listed after the first rule that ignores spawners.
                if(dropRule.isIgnoreSpawner() && entity.hasMetadata("FromSpawner"))
                {
                    return;
                }

                boolean conditionsOk = true;
                // Every condition must match the entity; the first failing one stops the check and
                // cancels this rule's drops.
                if(dropRule.hasConditions())
                {
                    for (LootCondition condition : dropRule.getConditions())
                    {
                        if(!condition.matchesEntity(entity))
                        {
                            conditionsOk = false;
                            break;
                        }
                    }
                }
                if(conditionsOk)
                {
                    // Items and experience both drop at the death location and are given the
                    // killer's held item.
                    dropRule.dropItemsFor(entity.getKiller().getItemInHand(), entity.getLocation());
                    dropRule.dropExperience(entity.getKiller().getItemInHand(), entity.getLocation());
                }
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockBreak(BlockBreakEvent event)
    {
        if (EventBus.isIgnored(event))
        {
            return;
        }

        // Breaks in creative mode drop no custom loot.
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        Block block = event.getBlock();
        // Only blocks that BlockHelper reports as fully grown get loot.
        if(!BlockHelper.isFullyGrown(block))
        {
            return;
        }

        List<BlockLootRule> rules = Core.getInstance().lootManager.getBlockLoots(block, block.getType());
        if(rules!=null)
        if (rules.size()>0)
        {
            for (BlockLootRule rule : rules)
            {
                // A rule drops only when canShearDrop returns false for the held item and block
                // type; a true result skips that rule.
                if(!rule.canShearDrop(event.getPlayer().getItemInHand(), block.getType()))
                {
                    boolean conditionsOk = true;
                    // NBT rules are checked against the broken block; one mismatch cancels this
                    // rule's drop.
                    if(rule.hasNbtRules())
                    {
                        for (LootCondition condition : rule.getNbtRules())
                        {
                            if(!condition.matchesBlock(block))
                            {
                                conditionsOk = false;
                                break;
                            }
                        }
                    }
                    if(conditionsOk)
                    {
                        rule.dropItemsFor(event.getPlayer().getItemInHand(), block.getLocation());
                        rule.dropExperience(event.getPlayer().getItemInHand(), block.getLocation());
                    }
                }
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPlace(PlayerBlockInteractEvent event)
    {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        if (!event.isEnabled())
        {
            return;
        }

        if (event.isConsumed())
        {
            return;
        }

        Block block = event.getBlock();

        List<CustomBlockLoot> rules = Core.getInstance().lootManager.getCustomBlockLoots(block, event.getAction());
        if(rules!=null)
        if (rules.size()>0)
        {
            for (CustomBlockLoot rule : rules)
            {
                // The shear check uses the material of the action's placed model, not the block's
                // current type.
                if(!rule.canShearDrop(event.getPlayer().getItemInHand(), event.getAction().placedModel.getMaterial()))
                {
                    rule.dropItemsFor(event.getPlayer().getItemInHand(), block.getLocation());
                    rule.dropExperience(event.getPlayer().getItemInHand(), block.getLocation());
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerFish(PlayerFishEvent e)
    {
        // Events with no caught entity are ignored.
        if(e.getCaught()==null)
        {
            return;
        }

        if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY || e.getState() == PlayerFishEvent.State.CAUGHT_FISH)
        {
            // Only an entity at most 3 ticks old counts, which limits this to the item the catch
            // has just spawned.
            if(e.getCaught().getTicksLived()>3)
            {
                return;
            }

            if(!(e.getCaught() instanceof Item))
            {
                return;
            }

            // Only edible caught items go on to the loot lookup.
            if(!((Item) e.getCaught()).getItemStack().getType().isEdible())
            {
                return;
            }

            List<FishingLoot> rules = Core.getInstance().lootManager.getFishingLoots(e.getCaught().getLocation().getBlock());
            if(rules!=null)
            if (rules.size()>0)
            {
                // Unlike the other handlers, only one rule is applied, picked at random; with 3
                // rules, randomInt gets the bounds 0 and 2.
                FishingLoot rule = rules.get(ArgUtils.randomInt(0, rules.size()-1));
                rule.dropFishingItem(((Item) e.getCaught()), e.getPlayer());
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onSpawnerSpawn(SpawnerSpawnEvent e)
    {
        // HIGHEST runs before the MONITOR death handler could ever see this mob, and the tag is
        // what isIgnoreSpawner rules test there.
        e.getEntity().setMetadata("FromSpawner", LootManager.SPAWNER_METADATA_VALUE);
    }
}
