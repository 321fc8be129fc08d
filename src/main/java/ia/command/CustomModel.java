/*
 * Parses a model's JSON into bones, hitbox, head rotation limits and animation clips, and merges
 * emote files' locators and animations into the same maps. loadModel reads the bones and allocates
 * item ids for each modelled bone and each non-unit scale. It then fixes the bone order, spreads
 * the HEAD type through parent aliases and finally parses the file's animations. Each clip holds
 * per-bone keyframe tracks plus per-frame sound and particle lists, indexed by name and by type.
 * Bone keys and particle locators are resolved against the bones map, so bones and locators must
 * be in place before the animations that use them.
 */
package ia.command;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.io.FileUtils;
import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

public class CustomModel extends NamespacedId {

    /**
     * Keyed by clip type, so when several clips share a type only the last one parsed stays here.
     * animationsByName still has them all.
     */
    public LinkedHashMap<AnimationType, AnimationClip> animationsById = new LinkedHashMap<>();
    public LinkedHashMap<String, AnimationClip> animationsByName = new LinkedHashMap<>();
    /**
     * Iteration order matters here: loadModel sorts it and may move player parts first, and the
     * HEAD alias pass depends on that order.
     */
    public LinkedHashMap<String, ModelBone> bones = new LinkedHashMap<>();
    public boolean loaded, reorderHeadFirst;
    @Nullable public ImmutableVecF hitboxPos, hitboxSize;
    /**
     * Stays -999 when the JSON has no eyes_height. An eyes_height entry without height gives 0.
     */
    public double eyesHeight = -999;
    public float maxHeadRotX=70, maxHeadRotY=45;
    public InterpolationMode rotationMode;

    private String filePath;
    /**
     * Lets only the first bone with boneType HEAD set the rotation limits. Bones promoted to HEAD
     * later by the alias pass never do.
     */
    private boolean headRotationSet;

    public CustomModel(String n, String i) {
        super(n, i);
    }

    public void loadModel(String modelName, final String json, boolean reorderHeadFirst) {
        this.reorderHeadFirst = reorderHeadFirst;
        final JSONObject root = JSON.parseObject(json);
        if(root.containsKey("hitbox")){
            JSONObject hitboxJson = root.getJSONObject("hitbox");
            this.hitboxPos = FastJsonUtil.parseScaledVec(hitboxJson.getJSONArray("pos"));
            this.hitboxSize = FastJsonUtil.parseScaledVec(hitboxJson.getJSONArray("size"));
        }
        if (root.containsKey("eyes_height")) {
            this.eyesHeight = FastJsonUtil.getDoubleOr(root.getJSONObject("eyes_height"), "height", 0);
        }
        // A missing rotationMode falls back to precise.
        this.rotationMode = InterpolationMode.fromString(FastJsonUtil.getStringOr(root, "rotationMode", "precise"));
        final JSONArray bonesJson = root.getJSONArray("bones");
        for(int i = 0; i < bonesJson.size(); ++i) {
            final JSONObject bone = bonesJson.getJSONObject(i);
            final String boneName = bone.getString("name");
            // Player-part bones get PLAYER_HEAD item ids, all others POTION.
            boolean isHead = ModelBone.isPlayerPartId(boneName);
            String boneTypeRaw = FastJsonUtil.getStringOr(bone, "boneType", BoneType.NORMAL.toString());
            final BoneType type = BoneType.fromString(boneTypeRaw);
            // The parents array becomes the bone's aliases, which the later pass uses to inherit
            // the HEAD type.
            String[] aliasesArr = FastJsonUtil.toStringArray(bone.getJSONArray("parents"));
            final HashMap<String, Integer> scaleData = new HashMap<>();
            if(bone.containsKey("scales")) {
                String[] scales = FastJsonUtil.toStringArray(bone.getJSONArray("scales"));
                for (String scale : scales) {
                    // Unit scale needs no item of its own. Every other scale gets its own id keyed
                    // by namespace, id, bone and the scale with dots turned into commas. For
                    // example, bone arm with scale 0.5-1-1 in ns:mob gives
                    // ns__mob_arm_scale_0,5-1-1.
                    if(scale.equals("1-1-1")) continue;
                    int id2 = IdCacheManager.getInstance().allocateItemId(
                            isHead ? Material.PLAYER_HEAD : Material.POTION,
                            "__manually_handled",
                            this.namespace + "__"
                                    + this.id + "_"
                                    + boneName + "_scale_"
                                    + scale.replace(".",",")
                    );
                    scaleData.put(scale, id2);
                }
            }
            if(!headRotationSet && type == BoneType.HEAD) {
                this.maxHeadRotX = (float) FastJsonUtil.getDoubleOr(bone, "maxHeadRotX", 70);
                this.maxHeadRotY = (float) FastJsonUtil.getDoubleOr(bone, "maxHeadRotY", 45);
                this.headRotationSet = true;
            }
            // Bones whose type has no model keep id -1.
            int id = -1;
            if (type.hasModel()) {
                id = IdCacheManager.getInstance().allocateItemId(
                        isHead ? Material.PLAYER_HEAD : Material.POTION,
                        "__manually_handled",
                        this.namespace + "__"
                                + this.id + "_"
                                + boneName
                );
            }
            final ModelBone mb = new ModelBone(
                    this,
                    boneName,
                    modelName,
                    FastJsonUtil.parseVec(bone.getJSONArray("pos")),
                    FastJsonUtil.parseVec(bone.getJSONArray("rot")),
                    id,
                    type,
                    aliasesArr,
                    scaleData
            );
            // A later bone with the same id replaces the earlier one but keeps its position in the
            // map.
            this.bones.put(mb.getId(), mb);
        }
        // Removing and re-adding each key moves it to the end of the LinkedHashMap, so afterwards
        // iteration follows the order sortVersions returned. A plain put would leave existing keys
        // where they were.
        List<String> sortedBones = VersionSorter.sortVersions(new ArrayList<>(bones.keySet()));

        sortedBones.forEach(boneName -> {
            ModelBone bone = bones.get(boneName);
            bones.remove(boneName);
            bones.put(boneName, bone);
        });
        // Player-part bones move to the front in their current relative order, and the rest follow
        // in sorted order.
        if(reorderHeadFirst) {
            LinkedHashMap <String, ModelBone> headBones = new LinkedHashMap<>();
            Iterator<Map.Entry<String, ModelBone>> itr = bones.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ModelBone> s = itr.next();
                String id1 = s.getKey();
                ModelBone bone = s.getValue();
                if (bone.playerPart) {
                    headBones.put(id1, bone);
                    itr.remove();
                }
            }

            LinkedHashMap <String, ModelBone> finalBones = new LinkedHashMap<>();
            finalBones.putAll(headBones);
            finalBones.putAll(bones);
            bones = finalBones;
        }

        // A bone becomes HEAD at the first alias naming a HEAD bone. Types change during this
        // walk, so a chain of parents spreads HEAD only when each parent comes before its child in
        // map order.
        bones.forEach((boneId, b) -> {
            for (String alias : b.aliases) {
                ModelBone bone = bones.get(alias);
                if(bone != null && bone.type == BoneType.HEAD) {
                    b.setType(BoneType.HEAD);
                    b.setBaseHeadBone(bone);
                    break;
                }
            }
        });
        // Animations are parsed last because their bone keys and particle locators are looked up
        // in the finished bones map. A null modelName means keys are used exactly as written.
        parseAnimations(null, root);
    }

    /**
     * Adds only LOCATOR bones from an emote file, each under fileId_name with model name player
     * and a PLAYER_HEAD item id. Other bone types are skipped. A name already present is logged
     * and left as it was.
     */
    public void loadLocators(File file, String fileId, final String json) {
        final JSONObject root = JSONObject.parseObject(json);
        root.getJSONArray("bones").forEach(o -> {
            final JSONObject bone = (JSONObject)o;
            final String boneName = bone.getString("name");
            final String boneId = fileId + "_" + boneName;
            String[] aliasesArr = FastJsonUtil.toStringArray(bone.getJSONArray("parents"));
            String boneTypeRaw = FastJsonUtil.getStringOr(bone, "boneType", BoneType.NORMAL.toString());
            BoneType type = BoneType.fromString(boneTypeRaw);
            if (type != BoneType.LOCATOR) return;
            ModelBone mb;
            if (!this.bones.containsKey(boneId)) {
                 mb = new ModelBone(
                        this,
                        boneId,
                        "player",
                        FastJsonUtil.parseVec(bone.getJSONArray("pos")),
                        FastJsonUtil.parseVec(bone.getJSONArray("rot")),
                            IdCacheManager.getInstance().allocateItemId(
                                    Material.PLAYER_HEAD,
                                    "__manually_handled",
                                    this.namespace + "__"
                                            + this.id + "_"
                                            + boneId
                            ),
                        type,
                        aliasesArr,
                        new HashMap<>()
                );
                 this.bones.put(mb.getId(), mb);
            } else {
                ConsoleLog.warn("Duplicate locator '" + boneName + "' for emotes file: " + ArgUtils.relativePath(file));
            }
        });
    }

    public void loadEmotes(File file, String fileId, final String json) {
        // Locators must come first: parseAnimations, with fileId as model name, looks particle
        // locators up as fileId_locator, the same id given here.
        loadLocators(file, fileId, json);
        loadAnimations(fileId, json);
    }

    public void loadAnimations(@Nullable String modelName, String json) {
        parseAnimations(modelName, JSON.parseObject(json));
    }

    /**
     * Builds one clip per animation entry. Absent loopStartTime and loopEndTime default to -1,
     * canPlayerMove to false and animType to null.
     */
    private void parseAnimations(@Nullable String modelName, JSONObject root) {
        root.getJSONArray("animations").forEach(o -> {
            final JSONObject anim = (JSONObject)o;
            AnimationClip a = new AnimationClip(
                    anim.getString("name"),
                    anim.getString("loopMode"),
                    FastJsonUtil.getBooleanOr(anim, "canPlayerMove", false),
                    FastJsonUtil.getStringOr(anim, "animType", null),
                    anim.getDouble("length"),
                    FastJsonUtil.getDoubleOr(anim, "loopStartTime", -1),
                    FastJsonUtil.getDoubleOr(anim, "loopEndTime", -1)
            );

            final LinkedList<List<SoundEffect>> fxEvents = new LinkedList<>();
            final LinkedList<List<ParticleEffect>> particleEvents = new LinkedList<>();
            if(anim.containsKey("effects")) {
                final JSONObject effectsJson = anim.getJSONObject("effects");
                if(effectsJson.containsKey("sounds")) {
                    final JSONObject sounds = effectsJson.getJSONObject("sounds");
                    if(sounds.containsKey("keyframes")) {
                        for(Object o2 : sounds.getJSONArray("keyframes")) {
                            JSONArray arr = (JSONArray)o2;
                            List<SoundEffect> effectList = new ArrayList<>();
                            // Each keyframes entry adds one list, even an empty one, so list index
                            // i holds frame i's effects, which the controller reads by frameIndex.
                            fxEvents.add(effectList);
                            for(Object o3 : arr) {
                                JSONObject effectJson = (JSONObject) o3;
                                SoundEffect se = new SoundEffect(
                                        effectJson.getString("name"),
                                        effectJson.getFloat("volume"),
                                        effectJson.getFloat("pitch")
                                );
                                effectList.add(se);
                            }
                        }
                    }
                }
                if(effectsJson.containsKey("particles")) {
                    final JSONObject particles = effectsJson.getJSONObject("particles");
                    if(particles.containsKey("keyframes")) {
                        for(Object o2 : particles.getJSONArray("keyframes")) {
                            JSONArray arr = (JSONArray)o2;
                            List<ParticleEffect> particleEffectList = new ArrayList<>();
                            particleEvents.add(particleEffectList);
                            for(Object o3 : arr) {
                                JSONObject particleJson = (JSONObject) o3;
                                String pLocator = particleJson.getString("locator");
                                // Emote animations look locators up as modelName_locator. A
                                // missing locator is logged and only that particle is dropped; the
                                // frame's list stays in place.
                                ModelBone locator = bones.get(modelName == null ? pLocator : modelName + "_" + pLocator);
                                if(locator == null) {
                                    String p = "Can't find locator '" + pLocator + "' for particle effect. Animation: " + a.name + " Model: ";
                                    if(modelName != null) {
                                        ConsoleLog.error(p + modelName);
                                    } else {
                                        ConsoleLog.error(p + this.getNamespacedID());
                                    }
                                    continue;
                                }
                                // The particle name is lowercased before it is resolved.
                                ParticleEffect se = new ParticleEffect(
                                        locator,
                                        particleJson.getString("name").toLowerCase(),
                                        particleJson.getFloat("speed"),
                                        particleJson.getInteger("count"),
                                        particleJson.getFloat("x_delta"),
                                        particleJson.getFloat("y_delta"),
                                        particleJson.getFloat("z_delta")
                                );
                                particleEffectList.add(se);
                            }
                        }
                    }
                }
            }
            final List<BoneTrack> tracks = new ArrayList<>();
            final JSONObject bonesJson = anim.getJSONObject("bones");
            bonesJson.entrySet().forEach(s -> {
                String boneKey = s.getKey();
                // A bone key is tried as written, then as modelName_key for emote files. Unknown
                // bones are skipped without a message.
                ModelBone boneRef = this.bones.get(boneKey);
                if(boneRef == null && modelName != null) {
                    String boneKey2 = modelName + "_" + boneKey;
                    boneRef = this.bones.get(boneKey2);
                }
                if(boneRef == null) {
                    return;
                }
                final JSONObject keyframeBone = (JSONObject) s.getValue();
                final List<Keyframe> boneKeyframes = new ArrayList<>();
                keyframeBone.getJSONArray("keyframes").forEach(o3 -> {
                    final JSONObject kf = (JSONObject)o3;
                    String scaleApply;
                    // Scale defaults to 1-1-1 and is split on the dash into x, y and z; for
                    // example, 0.5-2-1 gives (0.5, 2, 1). The raw string also goes to the keyframe
                    // for its scale hash.
                    if(kf.containsKey("scale_str")) {
                        scaleApply = kf.getString("scale_str");
                    } else {
                        scaleApply = "1-1-1";
                    }
                    String[] scaleData = scaleApply.split("-");
                    boneKeyframes.add(new Keyframe(
                            a,
                            FastJsonUtil.parseVec(kf.getJSONArray("pos")),
                            FastJsonUtil.parseVec(kf.getJSONArray("rot")),
                            new ImmutableVecF(Float.parseFloat(scaleData[0]), Float.parseFloat(scaleData[1]), Float.parseFloat(scaleData[2])),
                            scaleApply
                    ));
                });
                BoneTrack bt = new BoneTrack(a, boneRef, boneKeyframes);
                tracks.add(bt);
                // The bone's local position takes its first keyframe's position, so the last
                // animation parsed that animates this bone decides it.
                if(bt.getKeyframeCount() > 0) {
                    Keyframe firstKeyframe = bt.getKeyframe(0);
                    boneRef.setLocalPos(firstKeyframe.position);
                }
            });
            a.setTracks(tracks);
            a.setEvents(fxEvents, particleEvents);
            // A later clip with the same name replaces the earlier one here, and the same holds
            // for type in animationsById.
            animationsByName.put(a.name, a);
            animationsById.put(a.type, a);
        });
    }

    public void removeAnimation(String name) {
        AnimationClip animationClip = animationsByName.remove(name);
        if(animationClip != null) {
            animationsById.remove(animationClip.type);
        }
    }

    /**
     * Logs and returns false when the asset is missing or cannot be read. The absolute path is
     * stored before reading, so isSameDirectory works even if the read then fails.
     */
    public boolean loadFromFile(String relPath) {
        File file = Core.findAssetFile(relPath);
        if(file == null || !file.exists()) {
            ConsoleLog.error("Custom entity model doesn't exists! namespace: " + namespace + " | id: " + id + " | File: " + relPath);
            return false;
        }
        try {
            filePath = file.getAbsolutePath();
            // The model name passed on is the path after /.metadata without a leading slash or
            // extension, and it goes to every ModelBone built in loadModel.
            loadModel(
                    getAnimationFilePath(relPath),
                    FileUtils.readFileToString(file, StandardCharsets.UTF_8.toString()),
                    reorderHeadFirst
            );
            return true;
        } catch (IOException e) {
            ConsoleLog.error("Error loading model animation for model: " + relPath);
            e.printStackTrace();
        }
        return false;
    }

    public String getAnimationFilePath(String relPath) {
        return ArgUtils.removeExtension(ArgUtils.stripPrefix(ArgUtils.substringAfter(ArgUtils.normalizePath(relPath), "/.metadata"), "/"));
    }

    public boolean hasHitbox() {
        return hitboxSize != null && hitboxPos != null;
    }

    public List<String> getAnimationsNames() {
        return new ArrayList<>(animationsByName.keySet());
    }

    /**
     * Returns false until loadFromFile has found a file, and otherwise compares parent
     * directories.
     */
    public boolean isSameDirectory(File f) {
        if(filePath == null) return false;
        return f.getParentFile().equals(new File(filePath).getParentFile());
    }
}
