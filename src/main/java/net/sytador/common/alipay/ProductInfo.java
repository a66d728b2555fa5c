package net.sytador.common.alipay;

/**
 * The order a page asks to pay with Alipay.
 */
public class ProductInfo {
    /**
     * All fields are final, so an order does not change once built.
     */
    private final String outTradeNo;
    private final String subject;
    private final String body;
    private final String price;
    private final String notifyUrl;
    private final String productUrl;

    /**
     * @param outTradeNo the shop's order number
     * @param subject    the order's title
     * @param body       the order's description
     * @param price      the amount to pay
     * @param notifyUrl  where the payment service reports the payment
     * @param productUrl the page of the order
     */
    public ProductInfo(String outTradeNo, String subject, String body, String price, String notifyUrl, String productUrl) {
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.notifyUrl = notifyUrl;
        this.productUrl = productUrl;
    }

    /**
     * @return the order as the payment request words it
     */
    public String toOrderInfo() {
        // The fields go in this order and are joined as they are, with no escaping. A null field
        // comes out as "null".
        return "out_trade_no=" + outTradeNo
                + "&subject=" + subject
                + "&body=" + body
                + "&total_fee=" + price
                + "&notify_url=" + notifyUrl
                + "&show_url=" + productUrl;
    }
}
