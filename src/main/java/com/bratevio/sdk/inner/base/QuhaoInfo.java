/*
 * Pairs a region name with its dialing code; both start as empty strings unless the two-argument
 * constructor supplies other values.
 */
package com.bratevio.sdk.inner.base;

public class QuhaoInfo {
	private String diqu = "";//地区
	private String quhao = "";//区号
	public QuhaoInfo() {
		this.diqu = "";
		this.quhao = "";
	}
	public QuhaoInfo(String diqu, String quhao) {
		this.diqu = diqu;
		this.quhao = quhao;
	}

	public String getDiqu() {
		return diqu;
	}
	
	public String getQuhao() {
		return quhao;
	}
	
	public void setDiqu(String diqu) {
		this.diqu = diqu;
	}
	
	public void setQuhao(String quhao) {
		this.quhao = quhao;
	}
}
