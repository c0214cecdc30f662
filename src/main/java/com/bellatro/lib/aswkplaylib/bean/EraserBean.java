package com.bellatro.lib.aswkplaylib.bean;

/**
 * 橡皮擦点：与笔迹点的字段相同，按类区分
 */
public class EraserBean extends PointBean {
}
