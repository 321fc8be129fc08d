/*
 * Lets a 1.20.6 mob run this class in place of its stock EntityAIBodyControl, and on each a() call
 * it steps the mob's aY and ba values. attach stores the mob handle and passes this controller to
 * FieldCopier.inject together with two reflected fields. detach injects a fresh
 * EntityAIBodyControl the same way. a() reads mobHandle, so attach must come first, and its three
 * branches share stillTicks and lastHeadYaw.
 */
package ia.command;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.EntityAIBodyControl;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@NmsImplementation(type = BodyRotController2.class, version = Version.v1_20_6)
public class BodyControlV1_20_6 extends EntityAIBodyControl implements BodyRotController2 {

    private float rotationSpeed;
    /**
     * Both fields are looked up by type for each instance: one is an EntityAIBodyControl field on
     * EntityInsentient, the other an EntityInsentient field on EntityAIBodyControl.
     */
    Field mobBodyRefField = ReflectionUtil.findFieldByType( EntityInsentient.class, EntityAIBodyControl.class );
    Field bodyControlRefField = ReflectionUtil.findFieldByType( EntityAIBodyControl.class, EntityInsentient.class );
    private EntityInsentient mobHandle;


    public BodyControlV1_20_6( float rotationSpeed ) {
        // Created without a mob; attach must run before a() or the null mobHandle fails.
        super( null );
        this.rotationSpeed = rotationSpeed;
    }

    public BodyControlV1_20_6( EntityInsentient insentient ) {
        super( insentient );
    }

    @Override
    public boolean attach( LivingEntity entity ) {

        // Only CraftMob exposes the EntityInsentient handle, so any other entity returns false
        // with nothing changed.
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
            // rotateTowards moves aY at most 10 degrees toward dF(), then ba follows aY and the
            // still count restarts.
            this.mobHandle.aY = this.rotateTowards(this.mobHandle.aY, this.mobHandle.dF(), 10.0F);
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
        // At stillTicks 15 the ratio is (15 - 10) / 10 = 0.5, and at 20 it is 1.0; ab() is scaled
        // by one minus the value MathHelper.a returns.
        float stepPercentage = MathHelper.a((float) (this.stillTicks - ALIGN_DELAY) / (float) BODY_STEP_DELAY, 0.0F, 1.0F);
        float maxStep = this.mobHandle.ab() * (1.0F - stepPercentage);
        this.mobHandle.aY = MathHelper.c(this.mobHandle.aY, this.mobHandle.ba, maxStep);
    }

    private boolean isMoving() {
        double d1 = this.mobHandle.du() - this.mobHandle.L;
        double d2 = this.mobHandle.dA() - this.mobHandle.N;
        return d1 * d1 + d2 * d2 > 2.500000277905201E-7D;
    }

}
