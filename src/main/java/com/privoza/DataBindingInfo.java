/*
 * Empty class with no fields or methods; its body holds nothing to run.
 */
package com.privoza;

public class DataBindingInfo {
}
