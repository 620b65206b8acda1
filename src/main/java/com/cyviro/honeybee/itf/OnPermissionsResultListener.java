package com.cyviro.honeybee.itf;

/**
 * 运行时权限申请结果
 */
public interface OnPermissionsResultListener {

    /**
     * 已授权
     */
    void onResult();

    /**
     * 被拒绝
     */
    void onFail();
}
