package com.vallero.tiancheng_utils.utils

/**
 * @ClassName LogLevel
 * Describe 信息的日志级别类型
 */
enum class LogLevel {
    /**
     * 显示
     */
    Verbose,

    /**
     * 显示调试
     */
    Debug,

    /**
     * 显示信息
     */
    Info,

    /**
     * 显示警报
     */
    Warning,

    /**
     * 显示错误
     */
    Error,

    /**
     * 不显示
     */
    None,
}
