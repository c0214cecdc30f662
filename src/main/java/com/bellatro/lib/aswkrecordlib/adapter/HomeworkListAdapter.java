package com.bellatro.lib.aswkrecordlib.adapter;

/**
 * Adapter slot of the (unused) homework list screen; the screen declares it and never fills it.
 */
public class HomeworkListAdapter {
}
