/*
 * Fuel behaviour holding a burn time and an optional set of accepted block materials.
 */
package ia.command;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class FuelSource extends BaseBehavior {

    public static final String FUEL_TYPE = "fuel";
    public short burnTime = 0;
    public HashSet<Material> fuelMaterials;

    public FuelSource(CustomItem customItem, short burnTime) {
        super(customItem);
        this.burnTime = burnTime;
        this.fuelMaterials = new HashSet<>();
    }

    /**
     * An empty set accepts any block; otherwise only blocks whose type is in the set pass.
     */
    public boolean acceptsFuel(Block inputMaterial) {
        if(fuelMaterials.isEmpty())
            return true;
        return fuelMaterials.contains(inputMaterial.getType());
    }
}
