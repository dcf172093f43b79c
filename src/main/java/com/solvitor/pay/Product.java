/*
 * Serializable holder for an item being paid for; AiliPayUtils copies its trade number, name, id
 * and price into the order text.
 */
package com.solvitor.pay;

import java.io.Serializable;

/**
 * 待支付的服务产品
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String price;
    public String tradeNo;

    public Product(String id, String name, String price, String tradeNo) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.tradeNo = tradeNo;
    }
}
