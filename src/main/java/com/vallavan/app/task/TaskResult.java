/*
 * Outcome codes a task's background step returns: OK, FAILED or CANCELLED, or a specific cause
 * such as auth, data, network, IO or password errors.
 */
package com.vallavan.app.task;

public enum TaskResult {
    OK, FAILED,CANCELLED,
    /**
     * 验证错误
     */
    AUTH_ERROR,
    /**
     * 返回数据为空
     */
    DATA_EMPTY,
    /**
     * 返回数据为Null
     */
    DATA_NULL,
    /**
     * 返回数据异常
     */
    DATA_ERROR,
    /**
     * 返回网络错误
     */
    NET_ERRROR,
    /**
     * 用户没有关注
     */
    NOT_FOLLOWED_ERROR,
    /**
     * 文件IO异常
     */
    IO_ERROR,
    /**
     * 原密码是否正确
     */
    ERROR_PWD


}
