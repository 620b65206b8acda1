package com.cyviro.honeybee.itf;

/**
 * 记忆本顶部各栏目的数量
 */
public interface MemoryListTopNumListener {

    /**
     * @param activitypagetype 栏目
     * @param count            数量
     */
    void showcount(int activitypagetype, int count);
}
