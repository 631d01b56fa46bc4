/*
 * Payment request that callers can only read: the fields are private with getters only and are set
 * through the Builder.
 */
package com.orange.core.bean;

/**
 * 支付参数
 */
public class PayParameterInfo {
    /**
     * The game's own order id; UCPayManager maps the server order id back to it and reports it in
     * results.
     */
    private String gameOrderId;
    private String productCode;
    private String amount;
    private String productName;
    private String productDesc;
    private String gameExt;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Kept as text and signed exactly as given by UCPayManager, so 6.00 and 6 produce different
     * signatures.
     */
    public String getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getGameExt() {
        return gameExt;
    }

    public static class Builder {
        /**
         * build returns this same object each time, so later setter calls change an info that is
         * already built.
         */
        private final PayParameterInfo info = new PayParameterInfo();

        public Builder gameOrderId(String gameOrderId) {
            info.gameOrderId = gameOrderId;
            return this;
        }

        public Builder productCode(String productCode) {
            info.productCode = productCode;
            return this;
        }

        public Builder amount(String amount) {
            info.amount = amount;
            return this;
        }

        public Builder productName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder productDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder gameExt(String gameExt) {
            info.gameExt = gameExt;
            return this;
        }

        public PayParameterInfo build() {
            return info;
        }
    }
}
