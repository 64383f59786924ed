/*
 * One entry of the recharge questions list, parsed by Gson inside ProPayInfoList: the same id and title
 * as an account question.
 */
package com.bratevio.sdk.inner.base;

public class ProPayInfo extends ProAccInfo {
}
