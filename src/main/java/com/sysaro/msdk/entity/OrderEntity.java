/*
 * Carries the five values a payment call needs, amount, title, order id, product id and user open
 * id, as public fields set by the constructor. The getters and setters read and write those same
 * fields without checks, so nulls and any int amount pass through unchanged.
 */
package com.sysaro.msdk.entity;

/**
 * @ClassName OrderEntity
 * @Description 用于调起支付的参数封装
 */
public class OrderEntity {
    /**
     * 1、价格
     */
    public int mAmount;
    /**
     * 2、商品名
     */
    public String mTitle;
    /**
     * 3、订单号
     */
    public String mOrderId;
    /**
     * 4、商品Id
     */
    public String mProductId;
    /**
     * 5、用户Id
     */
    public String mOpenId;

    /**
     * Argument order follows the numbered field comments: amount first, open id last.
     */
    public OrderEntity(int mAmount, String mTitle, String mOrderId, String mProductId, String mOpenId) {
        this.mAmount = mAmount;
        this.mTitle = mTitle;
        this.mOrderId = mOrderId;
        this.mProductId = mProductId;
        this.mOpenId = mOpenId;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }
}
