/*
 * String error codes for payment failures; the manager uses the 1204xx codes when an item load is
 * refused or fails and as the mapped codes in convertException. As interface fields they are
 * implicitly public static final.
 */
package com.syvitia.sdk.payment.errorcodes;

/**
 * 错误码类
 */
public interface PaymentErrorCodes {
	public static final String ERROR_CODE_120101 = "120101";

	public static final String ERROR_CODE_120102 = "120102";

	public static final String ERROR_CODE_120103 = "120103";

	public static final String ERROR_CODE_120104 = "120104";


	public static final String ERROR_CODE_120301 = "120301";
	public static final String ERROR_CODE_120302 = "120302";
	public static final String ERROR_CODE_120303 = "120303";
	public static final String ERROR_CODE_120304 = "120304";

	public static final String ERROR_CODE_120401 = "120401";
	public static final String ERROR_CODE_120402 = "120402";
	public static final String ERROR_CODE_120403 = "120403";
	public static final String ERROR_CODE_120404 = "120404";
	public static final String ERROR_CODE_120405 = "120405";
}
