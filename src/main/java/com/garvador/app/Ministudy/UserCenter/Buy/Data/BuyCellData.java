/*
 * Holds one purchasable subject row and prices it as a monthly price times a month count, scaled
 * by a tiered discount and cut to two decimals. The month count last passed to getDiscountPrice or
 * getRealPlace is stored in months. The no-argument getters reuse that stored count, so their
 * results follow whichever priced call came last.
 */
package com.garvador.app.Ministudy.UserCenter.Buy.Data;

public class BuyCellData {

	public float priceMonth = 0;//每个月价格
	private int months = 1;//购买的月份（用于计算折扣）
	public String subCategory;//档次名称
	public int categoryId;
	public int subCategoryId;
	
	/**
	 * 构造函数
	 * @param categoryId
	 * @param subCategoryId
	 * @param subCategory
	 * @param priceMonth
	 */
	public BuyCellData(int categoryId, int subCategoryId, String subCategory, float priceMonth) {
		this.categoryId = categoryId;
		this.subCategoryId = subCategoryId;
		this.subCategory = subCategory;
		this.priceMonth = priceMonth;
	}
	
	/**
	 * 计算折后的价格
	 * @return
	 */
	public float getDiscountPrice(int months) {
		this.months = months;
		float totalPrice = priceMonth * months * getDiscount(months); //原来价格*购买月数*折扣率
		// Truncates rather than rounds to cents; the 0.01 lifts float results like 2993.9999 up to
		// 2994. Example: 4.99 × 3 × 0.8 = 11.976, then 1197.61, then 11.97.
		float resultPrice = (int)(totalPrice * 100 + 0.01f) * 1.0f / 100;//保留两位小数
		return resultPrice;
	}
	
	/**
	 * 实际价格（与折扣价格同名，方便使用）
	 * @return
	 */
	public float getTotalPrice() {
		return getDiscountPrice(months);
	} 
	
	/**
	 * 折扣之前的原价
	 */
	public float getRealPlace(int months) {
		this.months = months;
		return getPrice(priceMonth * months, 1);
	}
	
	/**
	 * 获取当前购买月份的原价
	 * @return
	 */
	public float getRealPlace() {
		return getRealPlace(months);
	}
	
	/**
	 * 通用获取价格的函数（按每月价格*当前月数*折扣率计算）
	 * @param priceMonth
	 * @param discount
	 * @return
	 */
	private float getPrice(float priceMonth, float discount) {
		// Uses the field priceMonth and the stored months, so getRealPlace(3) at 4.99 gives 14.97.
		float totalPrice = this.priceMonth * months * discount;
		float resultPrice = (int)(totalPrice * 100 + 0.01f) * 1.0f / 100;
		return resultPrice;
	}
	
	/**
	 * 当前购买的月份
	 */
	public int getBuyMonths() {
		return months;
	}
	
	/**
	 * 得到当前购买总天数
	 * 1个月算为31天
	 * @return	天数
	 */
	public int getBuyDayCount() {
		return months * 31;
	}
	
	/**
	 * 根据月份得到折扣率
	 * @param months
	 * @return	折扣率
	 */
	public float getDiscount(int months) {
		// Month counts outside 1 to 12 match no case and keep 1.0, so they get no discount.
		float discount = 1.0f;
		switch(months) {
		case 1:
		case 2: discount = 0.9f; break;
		case 3:
		case 4:
		case 5: discount = 0.8f; break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11: discount = 0.7f; break;
		case 12: discount = 0.5f; break; 
		}
		return discount;
	}
}
