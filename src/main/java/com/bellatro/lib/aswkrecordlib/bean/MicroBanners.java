package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A banner of the micro-lecture home page.
 */
public class MicroBanners {
}
