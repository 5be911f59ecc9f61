/*
 * Enums naming the categories and the SNS_TYPE values for the version settings.
 */
package com.garvador.app.Ministudy.Version;

public class CategoryConfig {

	public enum CATEGORY_ID {
		/**
		 * Category ids derive from this order, which makes JC 2.
		 */
		CPA, JC, KJZ, IC, YJ, EJ, SF, ZK
	}

	public enum SNS_TYPE {
		SNS_DEFAULT, SNS_QQ, SNS_SINA_WEIBO, SNS_RENREN, SNS_MOSES_KJZ, SNS_HIGHSO_KJZ, SNS_KJZ, SNS_JC, SNS_IC, SNS_JC_PHONE_NO, SNS_YJ_HIGHSO, SNS_EJ_HIGHSO, SNS_YJ, SNS_EJ, SNS_SF_HIGHSO, SNS_CPA_HIGHSO, SNS_JC_HIGHSO
	}
}
