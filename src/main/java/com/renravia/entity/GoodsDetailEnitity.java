package com.renravia.entity;

import java.io.Serializable;

/**
 * One item of the goods list sent with an internet-card payment.
 */
public class GoodsDetailEnitity implements Serializable {

	private String goodsName;
	private String price;
	private String discountPrice;
	private String discount;

	/**
	 * There are no getters or setters, so the four values are set once here and cannot be changed
	 * afterwards.
	 */
	public GoodsDetailEnitity(String goodsName, String price, String discountPrice, String discount) {
		this.goodsName = goodsName;
		this.price = price;
		this.discountPrice = discountPrice;
		this.discount = discount;
	}

}
