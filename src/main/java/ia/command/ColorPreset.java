package ia.command;

import org.bukkit.Color;
import org.jetbrains.annotations.Nullable;

/**
 * One armors_rendering entry: the custom armor drawn for leather armor of this exact color, with
 * its layer and emissive textures and animation settings.
 */
public class ColorPreset extends NamespacedId {
    public final ConfigAccessor config;
    public final Color color;
    public final int colorValue;
    @Nullable
    public final String layer1;
    @Nullable
    public final String layer2;
    @Nullable
    public final String emissive1;
    @Nullable
    public final String emissive2;
    public final boolean useColor;
    public final int animationSpeed;
    public final boolean interpolation;
    public final int emissiveType;

    public ColorPreset(ConfigAccessor config, String namespace, String id, Color color, @Nullable String layer1, @Nullable String layer2, @Nullable String emissive1, @Nullable String emissive2, boolean useColor, int animationSpeed, boolean interpolation, int emissiveType) {
        super(namespace, id);
        this.config = config;
        this.color = color;
        this.colorValue = color.asRGB();
        this.layer1 = layer1;
        this.layer2 = layer2;
        this.emissive1 = emissive1;
        this.emissive2 = emissive2;
        this.useColor = useColor;
        this.animationSpeed = animationSpeed;
        this.interpolation = interpolation;
        this.emissiveType = emissiveType;
    }
}
