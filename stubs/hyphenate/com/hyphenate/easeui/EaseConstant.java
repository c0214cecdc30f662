// Stands in for the EaseUI kit's constants (chat screen extras).
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
}
