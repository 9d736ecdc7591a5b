/*
 * Unchecked exception visible only inside its package, carrying just a detail message.
 */
package com.pelviria.horserace.crash;

/**
 * 重写异常类
 */
final class RException extends RuntimeException {
    RException(String detailMessage) {
        super(detailMessage);
    }
}
