/*
 * Stand-in for the AVOS Cloud error type (com.avos.avoscloud), which is not on Maven Central.
 * Here no call fails, so nothing creates one.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
}
