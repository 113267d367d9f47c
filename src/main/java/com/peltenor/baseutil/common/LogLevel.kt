/*
 * Severity order, lowest first, which log compares against sdkLogLevel.
 */
package com.peltenor.baseutil.common

enum class LogLevel {
    Verbose, Debug, Info, Warning, Error, None;
}
