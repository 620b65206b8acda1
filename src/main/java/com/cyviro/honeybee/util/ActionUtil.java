/*
 * Holds string action keys that identify pages: five bottom tabs and one tab-one details page.
 */
package com.cyviro.honeybee.util;

public class ActionUtil {

    public static final String PAGE_ACTION_FRAGMENT_TAB5="pag_action_fragment_tab5";//TAB个人
    public static final String PAGE_ACTION_FRAGMENT_TAB4="pag_action_fragment_tab4";//TAB我的小蜜
    public static final String PAGE_ACTION_FRAGMENT_TAB3="pag_action_fragment_tab3";//TAB128
    public static final String PAGE_ACTION_FRAGMENT_TAB2="pag_action_fragment_tab2";//TAB书架
    /**
     * This key starts the same as the tab1 key, so it must be compared as a full string and not by
     * prefix.
     */
    public static final String PAGE_ACTION_FRAGMENT_TAB1_DETAILS="pag_action_fragment_tab1_details";//128详情
    public static final String PAGE_ACTION_FRAGMENT_TAB1="pag_action_fragment_tab1";//TAB首页
}
