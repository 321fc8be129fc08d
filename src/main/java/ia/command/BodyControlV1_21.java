/*
 * Replaces a 1.21 mob's stock EntityAIBodyControl with this class, which adjusts the mob's aY and
 * ba each time a() runs. attach keeps the mob handle and gives FieldCopier.inject this controller
 * plus two reflected fields. detach gives it a new EntityAIBodyControl for the same mob. The three
 * branches of a() share stillTicks and lastHeadYaw, which persist between calls.
 */
package ia.command;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.EntityAIBodyControl;

import org.bukkit.craftbukkit.v1_21_R1.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@NmsImplementation(type = BodyRotController2.class, version = Version.v1_21)
public class BodyControlV1_21 extends EntityAIBodyControl implements BodyRotController2 {

    private float rotationSpeed;
    /**
     * Both reflected fields are resolved by type whenever an instance is built, one in each
     * direction between mob and controller.
     */
    Field mobBodyRefField = ReflectionUtil.findFieldByType( EntityInsentient.class, EntityAIBodyControl.class );
    Field bodyControlRefField = ReflectionUtil.findFieldByType( EntityAIBodyControl.class, EntityInsentient.class );
    private EntityInsentient mobHandle;


    public BodyControlV1_21( float rotationSpeed ) {
        // Mob-less construction; attach must run before a().
        super( null );
        this.rotationSpeed = rotationSpeed;
    }

    public BodyControlV1_21( EntityInsentient insentient ) {
        super( insentient );

    }

    @Override
    public boolean attach( LivingEntity entity ) {

        // A non-CraftMob entity has no EntityInsentient handle to inject into, so the call returns
        // false.
        if ( !(entity instanceof CraftMob) ) {
            return false;
        }

        this.mobHandle = ((CraftMob) entity).getHandle();
        FieldCopier.inject( entity, bodyControlRefField, mobBodyRefField, this, mobHandle );
        return true;
    }

    @Override
    public boolean detach( LivingEntity entity ) {

        if ( !(entity instanceof CraftMob) ) {
            return false;
        }

        this.mobHandle = ((CraftMob) entity).getHandle();
        FieldCopier.inject( entity, bodyControlRefField, mobBodyRefField, new EntityAIBodyControl( mobHandle ), mobHandle );
        return true;
    }

    private static final int HEAD_TURN_THRESHOLD = 15;
    private static final int ALIGN_DELAY = 10;
    private static final int BODY_STEP_DELAY = 10;

    private int stillTicks;
    private float lastHeadYaw;

    public void a() {
        if (this.isMoving()) {
            // While the mob moves, aY turns toward dE() by at most 10 degrees, ba is then pulled
            // toward aY, and lastHeadYaw and stillTicks are reset.
            this.mobHandle.aY = this.rotateTowards(this.mobHandle.aY, this.mobHandle.dE(), 10.0F);
            this.alignBodyToHead();
            this.lastHeadYaw = this.mobHandle.ba;
            this.stillTicks = 0;
        } else if (Math.abs(this.mobHandle.ba - this.lastHeadYaw) > HEAD_TURN_THRESHOLD) {
            this.stillTicks = 0;
            this.lastHeadYaw = this.mobHandle.ba;
            this.alignHeadToBody();
        } else {
            ++this.stillTicks;
            if (this.stillTicks > BODY_STEP_DELAY) {
                this.smoothBodyTurn();
            }
        }
    }

    private void alignHeadToBody() {
        this.mobHandle.aY = MathHelper.c(this.mobHandle.aY, this.mobHandle.ba, this.rotationSpeed);
    }

    private void alignBodyToHead() {
        this.mobHandle.ba = MathHelper.c(this.mobHandle.ba, this.mobHandle.aY, this.rotationSpeed);
    }

    private void smoothBodyTurn() {
        // smoothBodyTurn first runs at stillTicks 11, which gives a ratio of (11 - 10) / 10 = 0.1,
        // and ab() is scaled by one minus what MathHelper.a returns for it.
        float stepPercentage = MathHelper.a((float) (this.stillTicks - ALIGN_DELAY) / (float) BODY_STEP_DELAY, 0.0F, 1.0F);
        float maxStep = this.mobHandle.ae() * (1.0F - stepPercentage);
        this.mobHandle.aY = MathHelper.c(this.mobHandle.aY, this.mobHandle.ba, maxStep);
    }

    private boolean isMoving() {
        double d1 = this.mobHandle.dt() - this.mobHandle.L;
        double d2 = this.mobHandle.dz() - this.mobHandle.N;
        return d1 * d1 + d2 * d2 > 2.500000277905201E-7D;
    }

}
