/*
 * Handles the /iaentity command, which spawns, kills, counts, inspects and animates custom
 * entities, and attaches or detaches custom models on Citizens NPCs. onCommand tries the citizens
 * branch first and then branches on args[0]. Any branch that does not return falls through to
 * sendUsage at the end. isEntityKnown checks ids against CustomEntityManager's model names and
 * reports misses itself. The two inspect maps hold per-sender paging state between calls; a
 * repeating timer set up in the constructor wipes them, so a later inspect call must rebuild a
 * missing session.
 */
package ia.command;

import com.google.common.collect.ImmutableList;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CustomEntityTrait;
import dev.lone.itemsadder.Main;

import java.util.HashMap;

import lonelibs.net.kyori.adventure.text.event.ClickEvent;
import lonelibs.net.kyori.adventure.text.event.HoverEvent;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class EntityCommand implements CommandExecutor {

    /**
     * Snapshot of the entity list taken when a sender starts an inspect session, so paging walks a
     * fixed list even while entities spawn or die. It is keyed by sender and paired with
     * inspectPages; both maps are filled and cleared together.
     */
    HashMap<CommandSender, ImmutableList<CustomEntityInstance>> inspectLists = new HashMap<>();
    /**
     * Zero-based page index per inspect session: next adds one, and prev subtracts one but never
     * goes below zero.
     */
    HashMap<CommandSender, Integer> inspectPages = new HashMap<>();

    public EntityCommand() {
        // Forget all inspect sessions every 5 minutes
        Scheduler.runTimer((task) -> {
            inspectLists.clear();
            inspectPages.clear();
        }, 0L, 20 * 60 * 5);
        // Binds this executor to the iaentity command, so constructing the object is what
        // activates the command.
        Main.getPluginCommand("iaentity").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Every subcommand, including the usage text, is blocked while custom entities are
        // disabled in the config.
        if (!Config.customEntitiesEnabled) {
            ConsoleLog.send(sender, ChatColor.YELLOW + "custom-entities is disabled in config.yml");
            return true;
        }

        // args[1] picks the NPC, either as the sender's current Citizens selection or as a numeric
        // NPC id. If args[2] matches no action below, this branch does not return; control reaches
        // the general subcommands, none of which match citizens, and usage is shown.
        if (BaseCommand.hasArgs(3, args) && args[0].equals("citizens")) { // Use Citizens plugin stuff
            NPC npc = null;
            if (args[1].equals("selected"))
                npc = CitizensAPI.getDefaultNPCSelector().getSelected(sender);
            else if (ArgUtils.isInteger(args[1]))
                npc = CitizensAPI.getNPCRegistry().getById(ArgUtils.parseInt(args[1], 0));
            // Reached when neither selector form resolves, for example an id with no NPC, or a
            // word that is neither numeric nor selected.
            if (npc == null) {
                ConsoleLog.send(sender, "Select an NPC before using this command.");
                return true;
            }

            if (args[2].equals("model")) {
                if (!isEntityKnown(sender, args[3])) return true;
                // When the NPC has no trait yet, a new one is injected and the model applied with
                // true; an existing trait is reused and applied with false.
                CustomEntityTrait ceTrait = npc.getTraitNullable(CustomEntityTrait.class);
                if (ceTrait == null)
                    CustomEntityTrait.inject(npc).applyModel(args[3], true);
                else
                    ceTrait.applyModel(args[3], false);
                // Every successful Citizens change here ends with CitizensHook.saveAll(true).
                CitizensHook.saveAll(true);
                return true;
            } else if (args[2].equals("clean")) {
                CustomEntityTrait ceTrait = npc.getTraitNullable(CustomEntityTrait.class);
                if (ceTrait != null) {
                    // The renderer tied to the trait is stopped first, then the trait is removed,
                    // the NPC respawned and Citizens reloaded. When the NPC has no trait, nothing
                    // happens and no message is sent.
                    CustomEntityManager.getInstance().stopEntity(ceTrait.getRenderer(), false, false);
                    npc.removeTrait(CustomEntityTrait.class);
                    CitizensHook.respawn(npc);
                    CitizensHook.reload();
                }
                return true;
            } else {
                // This trait lookup serves both anim, which requires an existing trait, and
                // playerskin, which creates one when it is absent.
                CustomEntityTrait ceTrait = npc.getTraitNullable(CustomEntityTrait.class);
                boolean trait_missing = ceTrait == null;
                if (args[2].equals("anim")) {
                    if (trait_missing) {
                        ConsoleLog.send(sender, "You didn't select any custom entity NPC.");
                        return true;
                    }
                    // Any word other than play at args[3] pauses instead. For play, args[4] is the
                    // animation, and a repeat count is read only when exactly six args are given:
                    // 'citizens 5 anim play walk 3' gives 3, while fewer args or an unparseable
                    // count give 0.
                    if (args[3].equals("play")) {
                        int timesPlayed = 0;
                        if (args.length == 6)
                            timesPlayed = ArgUtils.parseInt(args[5], 0);
                        ceTrait.playAnim(args[4], timesPlayed);
                    } else {
                        ceTrait.pauseAnim();
                    }
                    CitizensHook.saveAll(true);
                    return true;
                } else if (args[2].equals("playerskin")) {
                    // Without a trait, a new one is injected and set up as a player model with the
                    // given skin; with a trait, only the skin changes.
                    if (ceTrait == null)
                        CustomEntityTrait.inject(npc).initPlayerModel(args[3]);
                    else
                        ceTrait.changePlayerSkin(args[3]);
                    CitizensHook.saveAll(true);
                    return true;
                }
            }
        }
        if (args.length > 0) {
            if (args[0].equals("summon")) {
                // summon with no entity name only prints usage.
                if (args.length == 1) {
                    sendUsage(sender);
                    return true;
                } else {
                    String entity = args[1];
                    // Unknown ids stop here before any spawn is attempted.
                    if (!isEntityKnown(sender, entity)) {
                        ConsoleLog.send(sender, ChatColor.RED + "Unknown entity '" + entity + "'");
                        return true;
                    }
                    // Coordinates come from args[2..4]. With exactly five args the world is the
                    // sender's own, so a console sender must name a world as args[5]. For example,
                    // 'summon ns:bat 10 64 -3 world_nether' spawns at (10, 64, -3) in that world.
                    if (args.length >= 5) {
                        if (ArgUtils.isNumber(args, 2) && ArgUtils.isNumber(args, 3) && ArgUtils.isNumber(args, 4)) {
                            World world = null;
                            if (args.length == 5) {
                                if (sender instanceof Player) {
                                    world = ((Player)sender).getWorld();
                                } else {
                                    sendUsage(sender);
                                    return true;
                                }
                            } else {
                                world = Bukkit.getWorld(args[5]);
                                if (world == null) {
                                    ConsoleLog.send(sender, Main.language.getString("unknown-world").replace("{world}", args[5]));
                                    return true;
                                }
                            }
                            // The coordinates are parsed as float and then widened to double by
                            // Location.
                            Location loc = new Location(world, Float.parseFloat(args[2]), Float.parseFloat(args[3]), Float.parseFloat(args[4]));
                            CustomEntityManager.getInstance().spawnEntitySimple(entity, loc, true);
                        } else {
                            sendUsage(sender);
                        }
                    } else {
                        // With fewer than three coordinates, only a player sender spawns anything,
                        // at their own position with yaw and pitch reset to 0.
                        if (sender instanceof Player) {
                            Location loc = ((Player)sender).getLocation().clone();
                            loc.setYaw(0);
                            loc.setPitch(0);
                            CustomEntityManager.getInstance().spawnEntitySimple(entity, loc, true);
                        }
                    }
                    return true;
                }
            } else if (args[0].equals("summonplayer")) {
                // The name is passed on as given and stays null when omitted; it goes with the
                // internal player model id to spawnEntityAtLocation.
                String playerName = null;
                if (args.length >= 2) playerName = args[1];
                // Coordinates are used only with exactly six args, where the world is required.
                // Any other count spawns at the player sender's position, or shows usage for the
                // console.
                if (args.length == 6) {
                    if (ArgUtils.isNumber(args, 2) && ArgUtils.isNumber(args, 3) && ArgUtils.isNumber(args, 4)) {
                        World world = Bukkit.getWorld(args[5]);
                        if (world == null) {
                            sendUsage(sender);
                            return true;
                        }
                        Location loc = new Location(world, Float.parseFloat(args[2]), Float.parseFloat(args[3]), Float.parseFloat(args[4]));
                        CustomEntityManager.getInstance().spawnEntityAtLocation("_iainternal:player", playerName, loc, true, false, false);
                    } else {
                        sendUsage(sender);
                    }
                } else {
                    if (sender instanceof Player) {
                        Location loc = ((Player)sender).getLocation().clone();
                        loc.setYaw(0);
                        loc.setPitch(0);
                        CustomEntityManager.getInstance().spawnEntityAtLocation("_iainternal:player", playerName, loc, true, false, false);
                    } else {
                        sendUsage(sender);
                    }
                }
                return true;
            } else if (args[0].equals("kill")) {
                // kill with no target falls through to usage.
                if (args.length > 1) {
                    int killed = 0;
                    if (args[1].equals("all")) {
                        for (CustomEntityInstance entity : CustomEntityManager.getInstance().getEntities()) {
                            // When Citizens is present, entities backing Citizens NPCs are skipped
                            // and not counted, so kill all leaves NPC models in place.
                            if (!Main.hasCitizens || !CitizensHook.isNPC(entity.getEntity2())) {
                                CustomEntityManager.getInstance().stopEntity(entity, true, false);
                                killed++;
                            }
                        }
                        ConsoleLog.send(sender, Main.language.getString("mob-kill-all").replace("{amount}", killed + ""));
                    } else {
                        // The id must be a known model name, and only live entities whose
                        // namespaced id matches it exactly are stopped, again sparing NPCs.
                        if (!isEntityKnown(sender, args[1])) return true;
                        for (CustomEntityInstance entity : CustomEntityManager.getInstance().getEntities()) {
                            if (entity.getNamespacedId().equals(args[1])) {
                                if (!Main.hasCitizens || !CitizensHook.isNPC(entity.getEntity2())) {
                                    CustomEntityManager.getInstance().stopEntity(entity, true, false);
                                    killed++;
                                }
                            }
                        }
                        ConsoleLog.send(sender, Main.language.getString("mob-kill").replace("{mob}", args[1]).replace("{amount}", killed + ""));
                    }
                    return true;
                }
            } else if (args[0].equals("count")) {
                // Three tallies are kept per namespaced id: live instance count, bone count of the
                // first instance seen, and bones summed over all instances. For example, two
                // instances with 3 and 4 parts print x2 (x3 bones | total x7 bones).
                HashMap<String, Integer> totalEntitiesPerName = new HashMap<>();
                HashMap<String, Integer> bonesCountPerEntity = new HashMap<>();
                HashMap<String, Integer> totalBones = new HashMap<>();
                for (CustomEntityInstance entity : CustomEntityManager.getInstance().getEntities()) {
                    totalEntitiesPerName.merge(entity.getNamespacedId(), 1, Integer::sum);
                    totalBones.merge(entity.getNamespacedId(), entity.allParts.size(), Integer::sum);
                    if (!bonesCountPerEntity.containsKey(entity.getNamespacedId()))
                        bonesCountPerEntity.put(entity.getNamespacedId(), entity.allParts.size());
                }
                // Lines come out in HashMap order, so their order is not fixed; with no entities
                // nothing is printed.
                totalEntitiesPerName.forEach((entityId, amount) -> {
                    sender.sendMessage(ChatColor.YELLOW + entityId + ChatColor.GRAY + " x" + amount + " (x" + bonesCountPerEntity.get(entityId) + " bones | total x" + totalBones.get(entityId) + " bones)");
                });
                return true;
            } else if (args[0].equals("inspect")) {
                // next and prev only move the page of an existing session, and any other second
                // word leaves the page unchanged. With no second word, a fresh session starts from
                // the current entity list at page 0.
                if (args.length >= 2) {
                    if (args[1].equals("next") && inspectPages.containsKey(sender)) inspectPages.merge(sender, 1, Integer::sum);
                    else if (args[1].equals("prev") && inspectPages.containsKey(sender)) inspectPages.merge(sender, -1, (src, var) -> Math.max(src + var, 0));
                }
                else {
                    inspectLists.put(sender, CustomEntityManager.getInstance().getEntities());
                    inspectPages.put(sender, 0);
                }
                // Sessions are cleared periodically, start a new one if missing
                if (!inspectPages.containsKey(sender) || !inspectLists.containsKey(sender)) {
                    inspectLists.put(sender, CustomEntityManager.getInstance().getEntities());
                    inspectPages.put(sender, 0);
                }

                // Page n shows snapshot indices 5n to 5n+4, stopping early at the end of the list.
                final int entitiesPerPage = 5;
                final int currentPage = inspectPages.get(sender);
                ImmutableList<CustomEntityInstance> entities = inspectLists.get(sender);
                // For example, page 2 of a 12-entity snapshot shows only indices 10 and 11.
                for (int i = currentPage * entitiesPerPage; i < (currentPage * entitiesPerPage) + entitiesPerPage; i++) {
                    if (i >= entities.size()) break;
                    CustomEntityInstance entity = entities.get(i);
                    // Each entry is a clickable component. Hovering shows the id, location and
                    // current animation, and clicking runs a vanilla tp to the entity's block
                    // coordinates.
                    sender.sendMessage(Comp.componentToBukkit(Comp.text(ChatColor.YELLOW + entity.getNamespacedId())
                            .hoverEvent(HoverEvent.showText(Comp.text(entity.getNamespacedId() + "\nLoc: " + ItemDropper.formatLocation(entity.getLocation(), true) + "\nAnim: " + entity.getAnimator().getNameOr("none") + "\n" + ChatColor.GRAY + "Click to teleport")))
                            .clickEvent(ClickEvent.clickEvent(ClickEvent.Action.RUN_COMMAND, "/minecraft:tp " + entity.getLocation().getBlockX() + " " + entity.getLocation().getBlockY() + " " + entity.getLocation().getBlockZ() + " "))));
                }

                // At most one link is shown: next when entities remain past this page, else prev
                // when not on the first page. With 12 entities, page 1 (indices 5 to 9) shows next
                // because 10 < 12, and page 2 shows prev because 15 >= 12.
                if ((currentPage * entitiesPerPage) + entitiesPerPage < entities.size()) sender.sendMessage(Comp.componentToBukkit(Comp.text("Next page ->").clickEvent(ClickEvent.clickEvent(ClickEvent.Action.RUN_COMMAND, "/iaentity inspect next"))));
                else if (currentPage > 0) sender.sendMessage(Comp.componentToBukkit(Comp.text("<- Prev page").clickEvent(ClickEvent.clickEvent(ClickEvent.Action.RUN_COMMAND, "/iaentity inspect prev"))));
                return true;
            } else if (args[0].equals("anim")) {
                // The target is the custom entity nearest the player. An args[1] other than play,
                // pause or stop does nothing and sends no message.
                if (sender instanceof Player) {
                    Location targetLoc = ((Player)sender).getLocation();
                    switch (args[1]) {
                        case "play" -> {
                            CustomEntityInstance ce = CustomEntityManager.getInstance().getNearestEntity(targetLoc);
                            if (ce != null) {
                                String animNode = args[2];
                                if (CustomEntityManager.isPlayerModel(ce))
                                    CustomEntityManager.playEmoteOnEntity(ce, animNode);
                                else
                                    ce.startNamedAnimation(animNode);
                            } else sender.sendMessage("No near entity found!");
                        }
                        // pause and stop act the same way, both stopping the animator.
                        case "pause", "stop" -> {
                            CustomEntityInstance ce = CustomEntityManager.getInstance().getNearestEntity(targetLoc);
                            if (ce != null)
                                ce.getAnimator().stop();
                            else sender.sendMessage("No near entity found!");
                        }
                    }
                    return true;
                } else {
                    ConsoleLog.log(Main.language.getString("command-ingame-only"));
                    return true;
                }
            } else if (args[0].equals("playerskin")) {
                if (sender instanceof Player) {

                    Location targetLoc = ((Player)sender).getLocation();
                    // The skin argument is handed directly to whichever custom entity is nearest
                    // the player.
                    CustomEntityInstance ce = CustomEntityManager.getInstance().getNearestEntity(targetLoc);
                    if (ce != null) {
                        ce.changePlayerSkin(args[1]);
                        sender.sendMessage("Changed skin");
                    } else sender.sendMessage("No near entity found!");
                    return true;
                } else {
                    ConsoleLog.log(Main.language.getString("command-ingame-only"));
                    return true;
                }
            }
        }
        sendUsage(sender);
        return true;
    }

    /**
     * Looks the id up in getModelNames(false) and sends the entity-not-found message itself on a
     * miss, so callers can simply return.
     */
    private boolean isEntityKnown(CommandSender sender, String entityId) {
        if (!CustomEntityManager.getInstance().getModelNames(false).contains(entityId)) {
            ConsoleLog.send(sender, Main.language.getString("entity-not-found").replace("{entity}", entityId));
            return false;
        }
        return true;
    }

    /**
     * Reached whenever a subcommand or its argument count does not match.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Command usage:");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity summon <name> - Spawns a new entity");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity summon <name> [x] [y] [z] [world] - Spawns a new entity at specific location");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity summonplayer <name> - Spawns a new player entity");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity summonplayer <name> [x] [y] [z] [world] - Spawns a new player entity at specific location");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity playerskin <name|url|skin id> - Change skin of the nearest player entity");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity anim <play|pause> <animation> [repeatCount] - Change/pause nearest entity animation");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity kill <name|all> - Kills all entities or all entities of a type");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity count - Counts all entities");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity inspect [prev|next] - Get paged info about spawned custom entities");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity citizens <id|selected> model <model> - Change model of a Citizens NPC");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity citizens <id|selected> clean - Detach ItemsAdder from a Citizens NPC");
        sender.sendMessage(ChatColor.YELLOW + "   /iaentity citizens <id|selected> playerskin <name|url|skin id> - Change player skin of a Citizen NPC");
    }
}
