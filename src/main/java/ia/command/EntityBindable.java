package ia.command;

import org.bukkit.entity.LivingEntity;

public interface EntityBindable {

    boolean attach(LivingEntity entity);

    boolean detach(LivingEntity entity);
}
