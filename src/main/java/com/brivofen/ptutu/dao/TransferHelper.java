/*
 * Declares an empty class in the dao package with no fields or methods.
 */
package com.brivofen.ptutu.dao;

public class TransferHelper {
}
