package ia.command;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;

/**
 * The per-world holder of one kind of world-generation feature: keeps its entries and the world,
 * weakly, with the world's height limits.
 */
public abstract class PopulatorBase<T> extends BlockPopulator
{
    public final List<T> entries = new ArrayList<>();
    protected final WeakReference<World> worldRef;
    protected final int worldMaxHeight;
    protected final int worldMinHeight;

    public PopulatorBase(World world)
    {
        this.worldRef = new WeakReference<>(world);
        this.worldMaxHeight = world.getMaxHeight() - 1;
        this.worldMinHeight = world.getMinHeight();
    }

    protected abstract String getTypeName();

    public World getWorld()
    {
        return worldRef.get();
    }

    public void register(T entry)
    {
        entries.add(entry);
    }

    /**
     * Attaches the populator to its world.
     */
    public abstract void generateFeatures();

    public void clearEntries()
    {
        entries.clear();
    }
}
