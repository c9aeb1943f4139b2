// Stand-in server, the host's part only, not a real game server: it loads the plugin jars in
// plugins/, enables them, ticks the scheduler when told to and takes console lines.
package standin;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.CommandBlock;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
    }

    private final Logger logger = Logger.getLogger("Server");
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final CommandSender console = logger::info;
    private Player player;

    public StandInServer() {
        Bukkit.setServer(this);
        reset();
    }

    /** Run in the server folder: loads plugins/*.jar, then reads console lines until "stop". */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.pluginManager.loadPlugin(jar);
        }
        server.pluginManager.enablePlugins();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            server.dispatch(line);
        }
        server.pluginManager.disablePlugins();
    }

    /** Disables the plugins, then starts over with one empty world, "world", no regions and a new player. */
    public void reset() {
        pluginManager.disablePlugins();
        worlds.clear();
        worlds.put("world", new World("world"));
        WorldGuard.getInstance().getPlatform().getRegionContainer().clear();
        player = new Player(new Location(getWorld("world"), 0, 64, 0));
    }

    /** A plugin command, or one of the host's verbs; a line that cannot run is logged. */
    public void dispatch(String line) {
        String[] words = line.trim().split(" +");
        try {
            PluginCommand command = findCommand(words[0]);
            if (command != null) {
                // The executor is called straight with the console sender, so its result is
                // ignored and no permission is tested; Bukkit's PluginCommand tests the command's
                // permission first and sends its usage message when the executor returns false.
                command.getExecutor().onCommand(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
            switch (words[0]) {
                case "tick" -> {
                    for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                        scheduler.tick();
                    }
                }
                case "setblock" -> {
                    Location location = location(words);
                    location.getWorld().setBlockState(createState(Material.valueOf(words[5]), location, text(line, 6)));
                }
                case "region" -> {
                    int[] c = Arrays.stream(words, 3, 9).mapToInt(Integer::parseInt).toArray();
                    WorldGuard.getInstance().getPlatform().getRegionContainer().getOrCreate(words[1]).addRegion(new ProtectedRegion(words[2], RegionType.CUBOID,
                            BlockVector3.at(Math.min(c[0], c[3]), Math.min(c[1], c[4]), Math.min(c[2], c[5])),
                            BlockVector3.at(Math.max(c[0], c[3]), Math.max(c[1], c[4]), Math.max(c[2], c[5]))));
                }
                case "put" -> {
                    BlockState state = block(words).getState();
                    Inventory inventory = state instanceof Chest chest ? chest.getBlockInventory() : ((Container) state).getInventory();
                    inventory.setItem(Integer.parseInt(words[5]), stack(words[6], words[7], text(line, 8)));
                }
                case "give" -> player.getInventory().addItem(stack(words[1], words[2], null));
                case "perm" -> player.addPermission(words[1]);
                case "gamemode" -> player.setGameMode(GameMode.valueOf(words[1].toUpperCase()));
                case "click" -> logger.info(click(block(words)).isCancelled() ? "Click cancelled" : "Clicked");
                case "inventory" -> print(player.getInventory(), "");
                default -> logger.info("Unknown command: " + words[0]);
            }
        } catch (RuntimeException e) {
            logger.warning("Could not run \"" + line + "\": " + e);
        }
    }

    /** The player left-clicks the block with the held item. */
    public PlayerInteractEvent click(Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, player.getInventory().getItemInMainHand(), block);
        // Nothing acts on the click after the handlers run, so cancelling it only changes what the
        // caller reports.
        pluginManager.callEvent(event);
        return event;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    private PluginCommand findCommand(String name) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null && command.getExecutor() != null) {
                return command;
            }
        }
        return null;
    }

    /** WORLD X Y Z from the second word on. */
    private Location location(String[] words) {
        World world = getWorld(words[1]);
        if (world == null) {
            throw new IllegalArgumentException("no world " + words[1]);
        }
        return new Location(world, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private Block block(String[] words) {
        Location location = location(words);
        return location.getWorld().getBlockAt(location);
    }

    /** The rest of the line from word n on, or null. */
    private static String text(String line, int n) {
        String[] parts = line.trim().split(" +", n + 1);
        return parts.length > n ? parts[n] : null;
    }

    /** TEXT is a command block's command, a sign's lines split on "|", a spawner's mob or a container's name. */
    private static BlockState createState(Material material, Location location, String text) {
        BlockState state = switch (material) {
            case CHEST -> new Chest(location);
            case SHULKER_BOX -> new ShulkerBox(location);
            case COMMAND_BLOCK -> new CommandBlock(location, text == null ? "" : text);
            case SPAWNER -> new CreatureSpawner(location, text == null ? "pig" : text);
            case OAK_SIGN -> new Sign(location, text == null ? new String[0] : text.split("\\|"));
            default -> new BlockState(material, location);
        };
        if (state instanceof Container container) {
            container.setCustomName(text);
        }
        return state;
    }

    private static ItemStack stack(String material, String amount, String name) {
        ItemStack stack = new ItemStack(Material.valueOf(material), Integer.parseInt(amount));
        if (name != null) {
            ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName(name);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /** Each stack with its name and lore, and a box's contents below it. */
    private void print(Inventory inventory, String indent) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack == null) {
                continue;
            }
            ItemMeta meta = stack.getItemMeta();
            logger.info(indent + i + ": " + stack.getType() + " x" + stack.getAmount()
                    + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
                    + (meta.hasLore() ? " lore " + meta.getLore() : ""));
            if (meta instanceof BlockStateMeta boxMeta && boxMeta.getBlockState() instanceof Container box) {
                print(box.getInventory(), indent + "    ");
            }
        }
    }
}
