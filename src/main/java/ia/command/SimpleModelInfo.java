package ia.command;

public class SimpleModelInfo implements ModelInfo {
   private final int modelNumber;
   private final String modelPath;
   private final String namespace;
   private final String id;

   /**
    * getModelPathFor ignores both flags and always returns this path.
    */
   public SimpleModelInfo(int modelNumber, String modelPath, String namespace, String id) {
      this.modelNumber = modelNumber;
      this.modelPath = modelPath;
      this.namespace = namespace;
      this.id = id;
   }

   @Override
   public boolean isModelled() {
      return true;
   }

   @Override
   public int getModelNumber() {
      return this.modelNumber;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public String getModelPathFor(boolean serverPath, boolean fullPath) {
      return this.modelPath;
   }

   @Override
   public String getModelPath() {
      return this.modelPath;
   }

   @Override
   public String getNamespace() {
      return this.namespace;
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public String getNamespacedID() {
      // Joined as namespace:id.
      return this.namespace + ":" + this.id;
   }
}
