/*
 * One entry of the game questions list, parsed by Gson inside ProGameInfoList: the same id and title
 * as an account question.
 */
package com.bratevio.sdk.inner.base;

public class ProGameInfo extends ProAccInfo {
}
