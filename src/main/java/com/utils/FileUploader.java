/*
 * Declares a class with no fields or methods.
 */
package com.utils;

public class FileUploader {
}
