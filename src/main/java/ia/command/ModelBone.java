/*
 * Describes one bone of a custom entity model: its position in blocks, its rotation in degrees and
 * as a YXZ rotation, its custom model data, type flags and model path. Bones with one of the fixed
 * player-part ids and no name-to-index entries use a shared internal player model path; other
 * bones get a path under the owning model's namespace. setType derives the renderable, hasModel
 * and handItem flags and makes HEAD bones their own base head. remapCustomModelData turns a hashed
 * name index into model data, falling back to the bone's own value.
 */
package ia.command;

import dev.lone.LoneLibs.data.HashMapPrimitive;

import java.util.HashMap;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.jetbrains.annotations.Nullable;

public class ModelBone implements ModelInfo {
	private final CustomModel entityModel;
	private final String id;
	private ImmutableVecF localPos;
	private final ImmutableVecF localRot;
	private final Rotation rotation;
	private final int customModelData;
	public final String[] aliases;
	public BoneType type;
	public boolean handItem;
	public boolean renderable;
	public boolean hasModel;
	private final String modelPath;
	final HashMap<String, Integer> nameToIndex;
	final HashMapPrimitive<Integer, Integer> indexMap;

	/**
	 * Head bone associated with this bone.
	 * A bone of type HEAD refers to itself.
	 */
	@Nullable
	public ModelBone baseHeadBone;
	public final boolean playerPart;

	public ModelBone(
			CustomModel entityModel,
			String id, String modelName, ImmutableVecF localPos, ImmutableVecF localRotDeg,
			int customModelData, BoneType type, String[] aliases, HashMap<String,Integer> nameToIndex
	) {
		this.entityModel = entityModel;
		this.id = id;
		// Position arrives in model pixels and is divided by 16 to get blocks, so (8, 24, 0)
		// becomes (0.5, 1.5, 0); setLocalPos stores its argument without this scaling.
		this.localPos = new ImmutableVecF(localPos.x / 16, localPos.y / 16, localPos.z / 16);
		this.localRot = localRotDeg;
		this.customModelData = customModelData;
		this.aliases = aliases;
		this.nameToIndex = nameToIndex;
		this.playerPart = isPlayerPartId(id);
		// The rotation is built once, in YXZ order, with the degree angles converted to radians;
		// localRot stays in degrees for getLocalRot.
		this.rotation = new Rotation(
				RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR,
				Math.toRadians(localRotDeg.x), Math.toRadians(localRotDeg.y), Math.toRadians(localRotDeg.z)
		);
		this.indexMap = new HashMapPrimitive<>();
		// indexMap is keyed by the String hashCode of each nameToIndex key, so
		// remapCustomModelData takes a name's hash rather than the name, and two names with equal
		// hashes share one key.
		nameToIndex.forEach((k,v)->indexMap.put(k.hashCode(), v));

		// For example, a player part "phead_0" with no name mapping gives
		// "_iainternal:entity/player/phead_0"; every other bone gets
		// namespace:entity/modelName/id.
		if(playerPart&&nameToIndex.size()==0)
			this.modelPath = playerModelPath(id);
		else
			this.modelPath = this.getNamespace()+":entity/"+modelName+"/"+id;
		// setType runs last so the derived flags match the given type.
		this.setType(type);
	}

	public static boolean isPlayerPartId(String id) {
		return switch(id) {
			case "hat_slot", "left_arm_slot", "right_arm_slot",
					"pbody_2", "phead_0", "sus_6",
					"parm_right_4", "pleg_left_1",
					"parm_left_3", "pleg_right_5" -> true;
			default -> false;
		};
	}
	public static String playerModelPath(String id) {
		return "_iainternal:entity/player/"+id;
	}

	public void setType(BoneType type) {
		this.type = type;
		// MOUNT and LOCATOR bones are not renderable; hand and hat pivots stay renderable even
		// though they have no model of their own.
		this.renderable = type!=BoneType.MOUNT&&type!=BoneType.LOCATOR;
		this.hasModel = type.hasModel();
		this.handItem = type==BoneType.LEFT_HAND||type==BoneType.RIGHT_HAND||type==BoneType.HAT;
		// A HEAD bone becomes its own base head; other types keep whatever baseHeadBone was set
		// before.
		if(type==BoneType.HEAD) this.baseHeadBone = this;
	}
	public void setLocalPos(ImmutableVecF localPos) {
		this.localPos = localPos;
	}
	public void setBaseHeadBone(@Nullable ModelBone baseHeadBone) {
		this.baseHeadBone = baseHeadBone;
	}

	//<editor-fold desc="Getters" defaultstate="collapsed">
	/** In blocks */
	public ImmutableVecF getLocalPos() {
		return localPos;
	}
	/** In degrees */
	public ImmutableVecF getLocalRot() {
		return localRot;
	}
	public Rotation getRotation() {
		return rotation;
	}
	@Override public boolean isModelled() {
		return true;
	}
	@Override public int getModelNumber() {
		return customModelData;
	}
	public HashMap<String, Integer> getNameToIndex() {
		return nameToIndex;
	}
	@Override public boolean isHidden() {
		return false;
	}
	//</editor-fold>

	@Override @Deprecated
	public String getModelPathFor(boolean fileExt, boolean namespaces)
	{
		// isModelled returns true for this class, so the result is the model path, returned as it
		// is when it already holds a namespace colon, with fileExt not applied.
		if(this.isModelled())
		{
			if(this.modelPath.contains(":"))
				return this.modelPath;

			return (namespaces?(getNamespace()+":"):"")+ modelPath;
		}
		return (namespaces?(getNamespace()+":"):"")+"ia_auto_gen/"+getId()+(fileExt?".json":"");
	}
	@Override public String getModelPath() {
		return this.modelPath;
	}
	@Override public String getNamespace() {
		return entityModel.getNamespace();
	}
	@Override public String getId() {
		return id;
	}
	@Override public String getNamespacedID() {
		return getNamespace()+":"+id;
	}

	public int remapCustomModelData(Integer i) {
		// An index with no entry returns the bone's own customModelData.
		Integer data = indexMap.get(i);
		if(data==null) return customModelData;
		return data;
	}

	@Override public String toString() {
		// Other bones are printed by namespaced id only; since a HEAD bone is its own base head,
		// printing the whole bone would recurse without end.
		return "Bone{"+"entityModel="+ entityModel.getNamespacedID() +", id='"+ id +'\''+
				", localPos="+ localPos +
				", localRot="+ localRot +
				", customModelData="+ customModelData +
				", type="+ type +
				", isRenderable="+ renderable +
				", hasModel="+ hasModel +
				", modelPath='"+ modelPath +'\''+
				", baseHeadBone="+ (baseHeadBone !=null? baseHeadBone.getNamespacedID() :"none")+
				'}';
	}
}
