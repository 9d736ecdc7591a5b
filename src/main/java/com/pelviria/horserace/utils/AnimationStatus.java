/*
 * Two-state flag telling whether a message animation is still running.
 */
package com.pelviria.horserace.utils;

public enum AnimationStatus {
    LOADING, LOADED
}
