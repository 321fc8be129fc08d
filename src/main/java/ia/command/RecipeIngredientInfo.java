/*
 * Bundles an ingredient's amount, whether its stack is a custom item, and the matching custom
 * item, as built by recipe setup.
 */
package ia.command;

class RecipeIngredientInfo {
    public int amount;
    public boolean custom;
    public CustomItem item;

    public RecipeIngredientInfo(int amount, boolean isCustomItem, CustomItem item) {
        this.amount = amount;
        this.custom = isCustomItem;
        this.item = item;
    }
}
