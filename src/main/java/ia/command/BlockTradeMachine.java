/*
 * Merchant behaviour variant that only adds a type identifier and passes construction straight
 * through.
 */
package ia.command;

public class BlockTradeMachine extends MerchantBehavior {

    public static final String TRADE_MACHINE_TYPE = "block_trade_machine";

    public BlockTradeMachine(CustomItem customItem, final String tenebrism) {
        super(customItem, tenebrism);
    }
}
