package ia.command;

public class FurnitureTradeMachineBehaviour extends MerchantBehavior {

    public static final String TRADE_MACHINE_TYPE = "furniture_trade_machine";

    public FurnitureTradeMachineBehaviour(CustomItem customItem, final String title) {
        super(customItem, title);
    }
}
