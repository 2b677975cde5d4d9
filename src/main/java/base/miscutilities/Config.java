/*
 * Gathers shared string constants in one class so callers refer to them by name instead of
 * repeating literals.
 */
package base.miscutilities;

public class Config {
    /**
     * Values follow no single case style, so use the constant rather than retyping it:
     * ShoppingEnabled holds "shoppingEnabled" while BaseLat holds "BaseLat".
     */
    public static final String MapKey="googlemapkey";
    public static final String PaymentTypes="PaymentTypes";
    public static final String ShoppingEnabled="shoppingEnabled";
    public static final String BaseLat="BaseLat";
    public static final String BaseLng="BaseLng";
    public static final String VEHICLEMOVEMENTTIMER="autorefreshvehicles";
    /**
     * These four hold the digit strings "1" to "4" rather than text like the other constants.
     */
    public static final String CASH="1";
    public static final String ACCOUNT="2";
    public static final String CARD="3";
    public static final String CARDCAR="4";
    public static final String ClientIp="Clientip";
    public static final String Gateway="Gateway";
    public static final String JudoId="JudoId";
    public static final String JudoToken="JudoToken";
    public static final String JudoSecret="JudoSecret";
    public static final String ParamId="ParamId";
    public static final String ApplyPromotion="ApplyPromotion";
    public static final String ShoppingNotice="shoppingNotice";
    public static final String ShowFares="showFares";
    public static final String VerificationType="verificationCodeType";
    public static final String maxMilesLimit="maxMilesLimit";
}
