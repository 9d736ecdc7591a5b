/*
 * Empty class with no state or behaviour, available as a common supertype.
 */
package com.pelviria.horserace.base;

public class BaseModel {
}
