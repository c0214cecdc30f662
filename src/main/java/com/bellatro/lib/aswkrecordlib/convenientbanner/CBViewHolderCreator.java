/*
 * Supplies new banner page holders on request.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	/**
	 * 创建ViewHolder
	 */
	Holder createHolder();
}
