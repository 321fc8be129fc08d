/*
 * Holds up to eight optional values: a nested Inventory message, four ints, two booleans and a
 * string. presenceBits records which of them have been set. Each field has four methods: a getter
 * that returns the type default (null, 0 or false) while its bit is clear, a setter that stores
 * the value and raises the bit, a clear method that resets both, and a has method that tests the
 * bit. AdditionalAttributesSchema reads and writes the fields and bits directly through package
 * access, and bit 0x01 through 0x80 pairs with field number 1 through 8 there.
 */
package ia.command;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AdditionalAttributes implements Message<AdditionalAttributes> {

    public static final Schema<AdditionalAttributes> SCHEMA = AdditionalAttributesSchema.INSTANCE;

    /**
     * Bits in presenceBits follow declaration order, from 0x01 for inventory up to 0x80 for
     * isOtherPluginCustomBlock.
     */
    Inventory inventory;

    int cropSeedId;

    boolean isLiquid;

    int realBiomeId;

    String song;

    int instrument;

    int fireAge;

    boolean isOtherPluginCustomBlock;

    // one bit per field, set while that field holds a value
    int presenceBits;

    @Override
    public Schema<AdditionalAttributes> cachedSchema() {
        return SCHEMA;
    }

    /**
     * Returns the instance unchanged, and the schema calls it after every merge.
     */
    final AdditionalAttributes finish() {
        return this;
    }

    public static AdditionalAttributes newDefault() {
        return newInstance(true);
    }

    /**
     * finish does no extra work, so both branches yield a message with no bit set and every getter
     * returning its default.
     */
    public static AdditionalAttributes newInstance(final boolean force) {
        return force ? new AdditionalAttributes().finish() : new AdditionalAttributes();
    }

    public Inventory getInventory() {
        // The bit decides the result, not the field. Passing null to setInventory still raises bit
        // 0x01, so hasInventory can report true while this returns null.
        return (presenceBits & 0x00000001) == 0 ? null : inventory;
    }

    public AdditionalAttributes setInventory(final Inventory inventory) {
        this.inventory = inventory;
        this.presenceBits |= 0x00000001;
        return this;
    }

    public AdditionalAttributes clearInventory() {
        this.inventory = null;
        // 0xfffffffe is the complement of 0x01, so only the inventory bit drops and the other
        // seven keep their state. Each clear method masks with the complement of its own bit the
        // same way, for example 0xfffffffd for 0x02.
        this.presenceBits &= 0xfffffffe;
        return this;
    }

    public boolean hasInventory() {
        return (presenceBits & 0x00000001) == 0x00000001;
    }

    public int getCropSeedId() {
        // While bit 0x02 is clear the stored value is ignored. After setCropSeedId(7) this returns
        // 7, and after clearCropSeedId it returns 0 again.
        return (presenceBits & 0x00000002) == 0 ? 0 : cropSeedId;
    }

    public AdditionalAttributes setCropSeedId(final int cropSeedId) {
        this.cropSeedId = cropSeedId;
        this.presenceBits |= 0x00000002;
        return this;
    }

    public AdditionalAttributes clearCropSeedId() {
        this.cropSeedId = 0;
        this.presenceBits &= 0xfffffffd;
        return this;
    }

    public boolean hasCropSeedId() {
        return (presenceBits & 0x00000002) == 0x00000002;
    }

    public boolean isLiquid() {
        // Returns false both when unset and when explicitly set to false; only hasLiquid tells
        // those cases apart.
        return (presenceBits & 0x00000004) == 0 ? false : isLiquid;
    }

    public AdditionalAttributes setLiquid(final boolean isLiquid) {
        this.isLiquid = isLiquid;
        this.presenceBits |= 0x00000004;
        return this;
    }

    public AdditionalAttributes clearLiquid() {
        this.isLiquid = false;
        this.presenceBits &= 0xfffffffb;
        return this;
    }

    public boolean hasLiquid() {
        return (presenceBits & 0x00000004) == 0x00000004;
    }

    public int getRealBiomeId() {
        return (presenceBits & 0x00000008) == 0 ? 0 : realBiomeId;
    }

    public AdditionalAttributes setRealBiomeId(final int realBiomeId) {
        this.realBiomeId = realBiomeId;
        this.presenceBits |= 0x00000008;
        return this;
    }

    public AdditionalAttributes clearRealBiomeId() {
        this.realBiomeId = 0;
        this.presenceBits &= 0xfffffff7;
        return this;
    }

    public boolean hasRealBiomeId() {
        return (presenceBits & 0x00000008) == 0x00000008;
    }

    public String getSong() {
        return (presenceBits & 0x00000010) == 0 ? null : song;
    }

    public AdditionalAttributes setSong(final String song) {
        this.song = song;
        this.presenceBits |= 0x00000010;
        return this;
    }

    public AdditionalAttributes clearSong() {
        this.song = null;
        this.presenceBits &= 0xffffffef;
        return this;
    }

    public boolean hasSong() {
        return (presenceBits & 0x00000010) == 0x00000010;
    }

    public int getInstrument() {
        return (presenceBits & 0x00000020) == 0 ? 0 : instrument;
    }

    public AdditionalAttributes setInstrument(final int instrument) {
        this.instrument = instrument;
        this.presenceBits |= 0x00000020;
        return this;
    }

    public AdditionalAttributes clearInstrument() {
        this.instrument = 0;
        this.presenceBits &= 0xffffffdf;
        return this;
    }

    public boolean hasInstrument() {
        return (presenceBits & 0x00000020) == 0x00000020;
    }

    public int getFireAge() {
        return (presenceBits & 0x00000040) == 0 ? 0 : fireAge;
    }

    public AdditionalAttributes setFireAge(final int fireAge) {
        this.fireAge = fireAge;
        this.presenceBits |= 0x00000040;
        return this;
    }

    public AdditionalAttributes clearFireAge() {
        this.fireAge = 0;
        this.presenceBits &= 0xffffffbf;
        return this;
    }

    public boolean hasFireAge() {
        return (presenceBits & 0x00000040) == 0x00000040;
    }

    public boolean isOtherPluginCustomBlock() {
        return (presenceBits & 0x00000080) == 0 ? false : isOtherPluginCustomBlock;
    }

    public AdditionalAttributes setOtherPluginCustomBlock(final boolean isOtherPluginCustomBlock) {
        this.isOtherPluginCustomBlock = isOtherPluginCustomBlock;
        this.presenceBits |= 0x00000080;
        return this;
    }

    public AdditionalAttributes clearOtherPluginCustomBlock() {
        this.isOtherPluginCustomBlock = false;
        this.presenceBits &= 0xffffff7f;
        return this;
    }

    public boolean hasOtherPluginCustomBlock() {
        return (presenceBits & 0x00000080) == 0x00000080;
    }

    /**
     * Compares the eight stored fields and ignores presenceBits, so a message with cropSeedId set
     * to 0 equals one where it was never set. The clear methods reset the stored value to its
     * default, which keeps cleared and never-set fields equal as well.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AdditionalAttributes other = (AdditionalAttributes) obj;
        if (!Objects.equals(inventory, other.inventory)) {
            return false;
        }
        if (!Objects.equals(cropSeedId, other.cropSeedId)) {
            return false;
        }
        if (!Objects.equals(isLiquid, other.isLiquid)) {
            return false;
        }
        if (!Objects.equals(realBiomeId, other.realBiomeId)) {
            return false;
        }
        if (!Objects.equals(song, other.song)) {
            return false;
        }
        if (!Objects.equals(instrument, other.instrument)) {
            return false;
        }
        if (!Objects.equals(fireAge, other.fireAge)) {
            return false;
        }
        return Objects.equals(isOtherPluginCustomBlock, other.isOtherPluginCustomBlock);
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields in the same order as equals, starting from 1 and multiplying
        // by 31 at each step. presenceBits stays out here too, since equal messages can differ in
        // their bits and must still hash alike.
        int result = 1;
        final int prime = 31;
        result = prime * result + (inventory == null ? 0 : inventory.hashCode());
        result = prime * result + Integer.hashCode(cropSeedId);
        result = prime * result + Boolean.hashCode(isLiquid);
        result = prime * result + Integer.hashCode(realBiomeId);
        result = prime * result + (song == null ? 0 : song.hashCode());
        result = prime * result + Integer.hashCode(instrument);
        result = prime * result + Integer.hashCode(fireAge);
        return prime * result + Boolean.hashCode(isOtherPluginCustomBlock);
    }

    /**
     * Lists only fields whose bit is set, in declaration order. A message with only
     * setCropSeedId(5) and setLiquid(true) prints PAdditionalAttributes{cropSeedId=5,
     * isLiquid=true}, and an empty one prints PAdditionalAttributes{}.
     */
    @Override
    public String toString() {
        List<String> entries = new ArrayList<>();
        if (hasInventory()) {
            entries.add("inventory=" + getInventory());
        }
        if (hasCropSeedId()) {
            entries.add("cropSeedId=" + getCropSeedId());
        }
        if (hasLiquid()) {
            entries.add("isLiquid=" + isLiquid());
        }
        if (hasRealBiomeId()) {
            entries.add("realBiomeId=" + getRealBiomeId());
        }
        if (hasSong()) {
            entries.add("song=" + getSong());
        }
        if (hasInstrument()) {
            entries.add("instrument=" + getInstrument());
        }
        if (hasFireAge()) {
            entries.add("fireAge=" + getFireAge());
        }
        if (hasOtherPluginCustomBlock()) {
            entries.add("isOtherPluginCustomBlock=" + isOtherPluginCustomBlock());
        }
        return "PAdditionalAttributes{" + String.join(", ", entries) + "}";
    }
}
