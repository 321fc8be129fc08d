package ia.command;

/**
 * Read-only model description used for identifying modelled items.
 */
@Deprecated
public interface ModelInfo {
   boolean isModelled();

   int getModelNumber();

   boolean isHidden();

   String getModelPathFor(boolean serverPath, boolean fullPath);

   String getModelPath();

   String getNamespace();

   String getId();

   String getNamespacedID();
}
